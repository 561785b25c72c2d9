/*
 * A tab strip made of the GradientColorView children of this RelativeLayout. The attribute
 * constructors read colours and sizes from the styleable and create the tab list. onFinishInflate
 * then collects the tabs, listens for their clicks and colours them. A click reports the tab's
 * index to the OnIndexChangedListener. setSelectedItem crossfades the chosen tab fully to its
 * selected look and the rest to their normal look, and setNightMode swaps the colours of every
 * tab.
 */
package com.dorriren.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorriren.NightModeAware;
import com.dorriren.R;
import com.dorriren.Styleables;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PagerSlidingGradientColorTab extends RelativeLayout implements View.OnClickListener, NightModeAware
{

    private Context context;
    private List<GradientColorView> tabViews;
    private int tabCount;
    private int currentPage = 0;
    private int currentOffset = 0;
    private int leftOffset = 0;
    private int rightOffset = 0;
    private final int tabHorizontalPadding = 8;
    private final int tabVerticalPadding = 6;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnIndexChangedListener tabSelectedListener;
    private int indicatorColor;
    private int tabTextSize;
    private int textColor;
    private int tabPadding;
    private int bgStartColor;
    private int bgEndColor;
    private boolean nightMode; // boolean if night mode is on

    public PagerSlidingGradientColorTab(Context context)
    {
        super(context);
        this.context = context;
    }

    public PagerSlidingGradientColorTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PagerSlidingGradientColorTab(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {

        //在这里获得当前的styleable的资源
        TypedArray typedArray = getResources().obtainAttributes(attrs, Styleables.PagerSlidingGradientColorTab);

        // Only the attributes set in XML are counted. The defaults assigned next stay for the
        // others.
        final int count = typedArray.getIndexCount();
        tabTextSize = 20;
        textColor = getResources().getColor(R.color.black);
        indicatorColor = getResources().getColor(R.color.white);
        tabPadding = 20;
        bgStartColor = getResources().getColor(R.color.transparent);
        bgEndColor = getResources().getColor(R.color.white);

        // Each recognised attribute overrides its default. Any other index is ignored.
        for (int i = 0; i < count; ++i)
        {
            int index = typedArray.getIndex(i);
            switch (index)
            {
            case R.styleable.PagerSlidingGradientColorTab_pgctTabTextSize:
                // getDimension returns pixels. The default is 20 sp converted.
                tabTextSize = (int) typedArray.getDimension(index, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize,
                        getResources().getDisplayMetrics()));
                break;
            case R.styleable.PagerSlidingGradientColorTab_pgctIndicatorColor:
                indicatorColor = typedArray.getColor(index, indicatorColor);
                break;
            case R.styleable.PagerSlidingGradientColorTab_pgctTextColor:
                textColor = typedArray.getColor(index, textColor);
                break;
            case R.styleable.PagerSlidingGradientColorTab_pgctTabPadding:
                tabPadding = (int) typedArray.getDimension(index, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics()));
                break;
            case R.styleable.PagerSlidingGradientColorTab_pgctBgStartColor:
                bgStartColor = typedArray.getColor(index, bgStartColor);
                break;
            case R.styleable.PagerSlidingGradientColorTab_pgctBgEndColor:
                bgEndColor = typedArray.getColor(index, bgEndColor);
                break;
            }

        }
        // Recycles the array after all reads. The tab list is created here too, so onFinishInflate
        // needs one of the attribute constructors to have run.
        typedArray.recycle();
        tabViews = new ArrayList<GradientColorView>();
    }

    /**
     * The tabs are the GradientColorView children of the layout, in their order. Each reports its
     * clicks here and gets the styled day colours.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i) instanceof GradientColorView)
            {
                GradientColorView gcv = (GradientColorView) getChildAt(i);
                gcv.setOnClickListener(this);
                tabViews.add(gcv);
            }
        }
        // The tab count is fixed here. Children added later are neither clickable tabs nor
        // counted.
        tabCount = tabViews.size();
        // Gives every tab its day colours, since nightMode is false at this point.
        setNightMode(nightMode);
    }

    @Override
    public void onClick(View v)
    {
        GradientColorView gcv = (GradientColorView) v;
        // Only tabs get this listener, so the index is always their position among the
        // GradientColorView children.
        int currentIndex = tabViews.indexOf(gcv);
        if (tabSelectedListener != null)
        {
            tabSelectedListener.onIndexChanged(currentIndex);
        }
    }

    @Override
    public void setNightMode(Boolean nightModeEnable)
    {
        nightMode = nightModeEnable;
        // apply night mode to every tab
        for (int i = 0; i < tabCount; i++)
        {
            GradientColorView gradientColorView = tabViews.get(i);
            int[] colors;
            if (nightMode)
            {
                // In night mode both backgrounds are news_bg, so selecting a tab changes only its
                // text.
                colors = new int[]{context.getResources().getColor(R.color.news_bg), context.getResources().getColor(R.color.news_bg)};
            } else
            {
                colors = new int[]{bgStartColor, bgEndColor};
            }
            // setBackground resets every tab to its unselected state. Call setSelectedItem after
            // night mode changes to show the selection again.
            gradientColorView.setBackground(colors);
            gradientColorView.setTextColor(nightMode ? context.getResources().getColor(R.color.txt_white) : textColor);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.pageChangeListener = listener;
    }

    public void setOnTabItemSelectedListener(OnIndexChangedListener listener)
    {
        this.tabSelectedListener = listener;
    }


    /**
     * An index outside 0 to tabCount minus 1 leaves every tab in its normal look.
     */
    public void setSelectedItem(int currIndex)
    {
        for (int i = 0; i < tabCount; i++)
        {
            GradientColorView gcv = tabViews.get(i);
            if (currIndex == i)
            {
                gcv.setViewAlpha(1.0f);
            } else
            {
                gcv.setViewAlpha(0.0f);
            }
        }
    }

}
