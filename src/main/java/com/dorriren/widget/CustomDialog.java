/*
 * A dialog with a title, a message and confirm and cancel text buttons. It uses the given layout
 * if one was passed, and otherwise a default one. onCreate sets the content and runs initViews,
 * which finds the views, so the setters that touch titleText, messageText or the buttons work only
 * after the dialog has been created. Night mode is just a flag until the window's focus next
 * changes. At that point a translucent mask is laid over the content or taken off again.
 */
package com.dorriren.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorriren.NightModeAware;
import com.dorriren.R;

public class CustomDialog extends Dialog implements NightModeAware
{

    private TextView titleText, messageText, confirmButton, cancelButton;
    public Context context;
    protected RelativeLayout layout;
    protected View contentView, layoutView;
    protected View nightMask;
    protected boolean nightMode;

    /**
     * Uses the R.style.dialog theme. Touches outside the window do not cancel it.
     */
    public CustomDialog(Context context)
    {
        //使用样式Dialog
        super(context, R.style.dialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }


    public CustomDialog(Context context, int layout)
    {
        this(context);
        // Inflated without a parent here. onCreate then uses it instead of R.layout.dialog_custom.
        layoutView = getLayoutInflater().inflate(layout, null);
    }

    /**
     * 初始化界面的确定和取消监听器
     */
    protected void initViews()
    {
        // A custom layout must provide all of these ids. Otherwise the casts or the listener calls
        // below fail.
        titleText = (TextView) findViewById(R.id.title_tv);
        messageText = (TextView) findViewById(R.id.msg_tv);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cancelButton = (TextView) findViewById(R.id.cancel);

        //设置确定按钮
        confirmButton.setOnClickListener(new DialogDismissClickListener(this));
        //设置取消按钮
        cancelButton.setOnClickListener(new DialogCloseClickListener(this));
        // contentView and layout stay null until this runs. onWindowFocusChanged checks for that
        // before adding a mask.
        contentView = findViewById(R.id.content);
        layout = (RelativeLayout) findViewById(R.id.custom_dialog_layout);
    }

    /**
     * 设置标题左侧图标
     *
     * @param drawable
     */
    public void setTitleIcon(int drawable)
    {
        // Takes a drawable resource id and puts it on the left of the title, with nothing on the
        // other sides.
        titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);

    }

    /**
     * 设置确定按钮监听事件
     *
     * @param onConfirmListener
     */
    public void setConfirmListener(View.OnClickListener onConfirmListener)
    {
        // Replaces the listener that initViews set.
        confirmButton.setOnClickListener(onConfirmListener);
    }

    /**
     * 设置标题内容
     *
     * @param text
     */
    public void setTitle(String text)
    {
        titleText.setText(text);
    }

    /**
     * 设置对话框消息内容
     *
     * @param message
     */
    public void setMessage(int message)
    {
        messageText.setText(message);
    }

    /**
     * 设置取消监听事件
     *
     * @param onCancelListener
     */
    public void setCancelListener(View.OnClickListener onCancelListener)
    {
        cancelButton.setOnClickListener(onCancelListener);
    }

    /**
     * 设置消息内容
     *
     * @param text
     */
    public void setMessage(String text)
    {
        messageText.setText(text);
    }

    /**
     * 设置确定按钮文字颜色
     *
     * @param color
     */
    public void setConfirmTextColor(int color)
    {
        ((TextView) (findViewById(R.id.confirm))).setTextColor(context.getResources
                ().getColor(color));
    }

    /**
     * 设置消息文字颜色
     *
     * @param color 颜色资源id
     */
    public void setMessageColor(int color)
    {
        // color is a resource id, resolved through the context's resources, not a colour value.
        messageText.setTextColor(context.getResources().getColor(color));
    }

    /**
     * 设置确定按钮文字
     *
     * @param text
     */
    public void setConfirmText(String text)
    {
        confirmButton.setText(text);
    }

    /**
     * 设置取消按钮文字
     *
     * @param text
     */
    public void setCancelText(String text)
    {
        cancelButton.setText(text);
    }

    /**
     * 加载布局并初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the constructor taking a layout sets layoutView beforehand.
        if (layoutView == null)
        {
            layoutView = getLayoutInflater().inflate(R.layout.dialog_custom,
                    null);
        }
        this.setContentView(layoutView);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The mask is handled here, when the window gains or loses focus. By then contentView has
        // been laid out and has a real size to copy.
        super.onWindowFocusChanged(hasFocus);
        //检查视图是否已经初始化
        if (contentView != null && layout != null)
        {
            if (nightMode)
            {
                if (nightMask == null)
                {
                    nightMask = new View(context);
                    // Half-transparent black. The view is created once and reused.
                    nightMask.setBackgroundColor(0x7f000000);
                }
                if (nightMask.getParent() == null)
                {
                    // Sized to contentView's size at the moment it is attached and centred in the
                    // layout. It is not resized later.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentView.getWidth(), contentView.getHeight());
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout.addView(nightMask, params);
                }
            } else
            {
                // Removes the mask only if it is attached. The view is kept for the next time
                // night mode is on.
                if (nightMask != null && nightMask.getParent() != null)
                {
                    layout.removeView(nightMask);
                }
            }
        }
    }

    @Override
    public void setNightMode(Boolean nightModeEnable)
    {
        // Only stores the flag. The mask changes on the next focus change.
        nightMode = nightModeEnable;
    }
}
