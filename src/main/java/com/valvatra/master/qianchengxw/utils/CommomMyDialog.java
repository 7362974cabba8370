/*
 * A reusable confirm dialog whose text, button labels, title, image and behaviour mode are stored
 * in fields, by constructors and chained setters, and applied once in initView when the dialog is
 * first created. flag selects the layout: 0 shows the submit and cancel row, and 1 hides that row
 * and shows a single view_out button. is_gone 1 hides cancel and loads strUrl into an image, and 2
 * only hides cancel. Clicks are reported through OnCloseListener, and only cancel dismisses the
 * dialog itself. setCancelable is overridden so the dialog is never cancelable.
 */
package com.valvatra.master.qianchengxw.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.R;

public class CommomMyDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so initView can pass a Context to GlideUtil when the image mode is on.
     */
    private Context mContext;

    public CommomMyDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomMyDialog(Context context, int theme, String msg) {
        super(context, theme);
        this.mContext = context;
        this.content = msg;
    }

    public CommomMyDialog(Context context, int theme, String msg, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = msg;
        this.listener = listener;
    }

    public CommomMyDialog(Context context, int theme, String msg, OnCloseListener listener, int flag) {
        super(context, theme);
        this.mContext = context;
        this.content = msg;
        this.listener = listener;
        this.flag = flag;
        // Goes through the override below, which always passes false.
        setCancelable(false);
    }

    protected CommomMyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    private String positiveName;
    private String negativeName;
    private String content;
    private String title;
    private String strUrl;
    private OnCloseListener listener;
    /**
     * 0 leaves cancel visible, 1 hides cancel and shows the image from strUrl, 2 hides cancel
     * only.
     */
    private int is_gone = 0;
    /**
     * 0 uses submit and cancel, 1 uses only view_out; onClick checks the same value, so a listener
     * fires only for the buttons of the active mode.
     */
    private int flag = 0;

    /**
     * The setters only store values and return this for chaining; they must be called before
     * show(), because initView reads the fields once during onCreate.
     */
    public CommomMyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomMyDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomMyDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public CommomMyDialog setIsGone(int is_gone) {
        this.is_gone = is_gone;
        return this;
    }

    public CommomMyDialog setImageUrl(String strurl) {
        this.strUrl = strurl;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Together with the setCancelable override, neither an outside touch nor back dismisses
        // the dialog; only the cancel button or the caller can.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tvContent = findViewById(R.id.content);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvSubmit = findViewById(R.id.submit);
        tvSubmit.setOnClickListener(this);
        TextView tvCancel = findViewById(R.id.cancel);
        tvCancel.setOnClickListener(this);
        LinearLayout llBtn = findViewById(R.id.ll_btn);
        TextView view_out = findViewById(R.id.view_out);
        view_out.setOnClickListener(this);
        ImageView iv_img = findViewById(R.id.iv_prize_img);
        RelativeLayout rl_img = findViewById(R.id.rl_img);
        if (flag == 1) {
            llBtn.setVisibility(View.GONE);
            view_out.setVisibility(View.VISIBLE);
        }
        tvContent.setText(content);
        // Empty or null labels and title keep whatever text the layout defines.
        if (!TextUtils.isEmpty(positiveName))
            tvSubmit.setText(positiveName);
        if (!TextUtils.isEmpty(negativeName))
            tvCancel.setText(negativeName);
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        if (is_gone == 1) {
            tvCancel.setVisibility(View.GONE);
            rl_img.setVisibility(View.VISIBLE);
            // Glide shows R.drawable.image_loading both while loading and on failure, including
            // when strUrl was never set.
            GlideUtil.setGlide(mContext, strUrl, iv_img, R.drawable.image_loading);
        } else if (is_gone == 2) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    public interface OnCloseListener {
        /**
         * confirm is true for submit and view_out, false for cancel; dialog is this instance, so
         * the listener can dismiss it.
         */
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit does not dismiss, so the listener must close the dialog; with no listener,
            // tapping submit leaves it open.
            case R.id.submit:
                if (listener != null && flag == 0)
                    listener.onClick(this, true);
                break;
            case R.id.cancel:
                if (listener != null && flag == 0)
                    listener.onClick(this, false);
                // Cancel dismisses even when no listener is set or flag is 1.
                dismiss();
                break;
            case R.id.view_out:
                if (listener != null && flag == 1) {
                    listener.onClick(this, true);
                }
                break;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(false);
    }
}
