/*
 * Provides a bottom-sheet dialog with three share rows, where callers attach their own click
 * listeners. Callers can also relabel the third row through updateView.
 */
package com.valvatra.master.qianchengxw.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.R;

/**
 * Bottom share sheet inflated from dialog_share. Rows rl_share1 to rl_share3 are bound in the
 * constructor, so their listeners and updateView work right after construction.
 */
public class ShareDialogShow extends Dialog {

    private Context context;
    private RelativeLayout rl_share1 , rl_share2 , rl_share3;
    private ImageView iv_img3;
    private TextView tv_text3;

    public ShareDialogShow(Context context) {
        super(context, R.style.ShowDialog);
        this.context = context;
        setShowDialog();
    }

    private void setShowDialog() {
        // Inflated with a null parent, so the root view's layout size is not applied from XML;
        // JsInterface sets the window width itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_share, null);
        rl_share1 = view.findViewById(R.id.rl_share1);
        rl_share2 = view.findViewById(R.id.rl_share2);
        rl_share3 = view.findViewById(R.id.rl_share3);
        iv_img3 = view.findViewById(R.id.iv_img3);
        tv_text3 = view.findViewById(R.id.tv_text3);

        super.setContentView(view);
    }

    /**
     * Swaps the third row's icon and label, for example to reuse that row for another target.
     */
    public void updateView(int resId, String qq){
        iv_img3.setImageResource(resId);
        tv_text3.setText(qq);
    }

    public void setWechatDialog(View.OnClickListener click){
        rl_share1.setOnClickListener(click);
    }

    public void setWechatFriendDialog(View.OnClickListener click){
        rl_share2.setOnClickListener(click);
    }

    /**
     * Binds the third row; JsInterface leaves it without a listener.
     */
    public void setQqDialog(View.OnClickListener click){
        rl_share3.setOnClickListener(click);
    }

}
