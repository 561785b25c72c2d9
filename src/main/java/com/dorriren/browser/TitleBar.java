/*
 * A title bar view that shows the page title, a load progress bar on a 0–1000 scale and a search
 * button, with its children inflated from a layout. Tapping the title or the button logs an
 * analytics event and opens the URL entry screen for a result. setNightMode swaps drawables and
 * colors, and setTitleBarHeight switches between two heights.
 */
package com.dorriren.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.browser.urlenter.BrowserUrlEnterActivity;
import com.umeng.analytics.MobclickAgent;

public class TitleBar extends RelativeLayout implements View.OnClickListener,
        NightModeAware {

    public ProgressBar progressBar;
    private ImageView stateButton;
    private TextView titleText;
    private RelativeLayout titleBarLayout;

    public TitleBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.top_title_view, this);
        titleText = (TextView) findViewById(R.id.titleTextView);
        stateButton = (ImageView) findViewById(R.id.statebutton);
        progressBar = (ProgressBar) findViewById(R.id.webviewprogress);
        // Matches the 0–1000 scale that BrowserWebViewFactory uses for progress.
        progressBar.setMax(1000);
        stateButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        titleBarLayout = (RelativeLayout) this
                .findViewById(R.id.browserTitleBar);
    }

    public void setBackMode(boolean backMode) {
        setTitleBarHeight(backMode);
    }

    public String getTitle() {
        // Returns an empty string rather than null when there is no text view or no text.
        return (titleText != null && titleText.getText() != null) ? titleText
                .getText().toString() : "";
    }

    @Override
    public void onClick(View view) {
        if (getContext() != null) {
            switch (view.getId()) {
                // Both views open the same screen. The context must be an Activity, and the result
                // comes back with request code 100.
                case R.id.statebutton:
                case R.id.titleTextView:
                    MobclickAgent.onEvent(getContext(), "searchTtB");
                    Intent intent = new Intent(getContext(),
                            BrowserUrlEnterActivity.class);
                    ((Activity) getContext())
                            .startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    public void setNightMode(Boolean isNight) {
        if (titleBarLayout != null) {
            titleBarLayout
                    .setBackgroundResource((isNight) ? R.drawable.wbs_item_background_night
                            : R.drawable.wbs_base_title_bg_drawable);
        }
        if (this.titleText != null) {
            this.titleText
                    .setTextColor(getResources()
                            .getColor(
                                    (isNight) ? R.color.wbs_search_hint_text_color_night
                                            : R.color.web_title_text_color));
            this.titleText
                    .setBackgroundResource((isNight) ? R.drawable.nav_search_night
                            : R.drawable.nav_search_bg);
        }
        if (stateButton != null) {
            stateButton
                    .setImageResource((isNight) ? R.drawable.wbs_search_icon_night
                            : R.drawable.wbs_search_icon);
            stateButton
                    .setBackgroundResource((isNight) ? R.drawable.search_image_bg_night_selector
                            : R.drawable.search_image_bg_selector);
        }
    }

    public void setProgress(int progress) {
        // Values from 1 to 1000 show the bar. Zero, negative or larger values hide it but keep the
        // space it takes.
        if (progress > 0 && progress <= 1000) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A full bar posts TitleBarHideTask after it has drawn the value 1000.
        if (progress == 1000) {
            post(new TitleBarHideTask(this));
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleBarHeight(boolean backMode) {
        // Back mode uses the back height and the normal mode uses the input height.
        int height = backMode ? getContext().getResources()
                .getDimensionPixelOffset(R.dimen.browser_back_height)
                : getContext().getResources().getDimensionPixelOffset(
                R.dimen.browser_intput_height);
        // The new params replace the old ones, so any layout rules set on titleBarLayout before
        // are dropped.
        RelativeLayout.LayoutParams scaleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);

        titleBarLayout.setLayoutParams(scaleLayoutParams);
    }
}
