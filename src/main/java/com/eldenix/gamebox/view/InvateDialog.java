/*
 * Shows a share sheet with four share targets and a cancel control, and forwards each tap to a
 * callback the caller supplies. onCreate inflates the layout, makes the dialog the click listener
 * of every tappable view, and then sets the content; onClick maps each view id to one callback
 * method. setClicklistener must be called before any tap, since onClick calls the callback without
 * a null check.
 */
package com.eldenix.gamebox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;

public class InvateDialog extends AlertDialog implements View.OnClickListener {
    private TextView tv_cancel;
    private Context context;
    private ClickListenerInterface clickListenerInterface;
    private ImageView socialize_imageview_qq;
    private ImageView socialize_imageview_qqzone;
    private ImageView socialize_imageview_wechat;
    private ImageView socialize_imageview_wechatzone;

    /**
     * The theme resource goes straight to AlertDialog, so the dialog's look comes from the
     * caller's chosen style.
     */
    public InvateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up on the inflated view rather than on the dialog, which lets wiring
        // happen before setContentView on the last line.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_invate, null);
        socialize_imageview_qq = (ImageView) contentView.findViewById(R.id.socialize_imageview_qq);
        socialize_imageview_qqzone = (ImageView) contentView.findViewById(R.id.socialize_imageview_qqzone);
        socialize_imageview_wechat = (ImageView) contentView.findViewById(R.id.socialize_imageview_wechat);
        socialize_imageview_wechatzone = (ImageView) contentView.findViewById(R.id.socialize_imageview_wechatzone);
        socialize_imageview_qq.setOnClickListener(this);
        socialize_imageview_qqzone.setOnClickListener(this);
        socialize_imageview_wechat.setOnClickListener(this);
        socialize_imageview_wechatzone.setOnClickListener(this);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Any other id does nothing. A share tap calls only its own callback and does not dismiss
        // the dialog.
        switch (v.getId()) {
            case R.id.socialize_imageview_qq:
                clickListenerInterface.doQQShare();
                break;
            case R.id.socialize_imageview_qqzone:
                clickListenerInterface.doQQZoneShare();
                break;
            case R.id.socialize_imageview_wechat:
                clickListenerInterface.doWechatShare();
                break;
            case R.id.socialize_imageview_wechatzone:
                clickListenerInterface.doWechatZoneShare();
                break;
            case R.id.tv_cancel:
                clickListenerInterface.doCancel();
                break;

        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * One method for each tappable view; the implementer decides whether to dismiss the dialog
     * after handling it.
     */
    public interface ClickListenerInterface {
        public void doQQShare();

        public void doQQZoneShare();

        public void doWechatShare();

        public void doWechatZoneShare();

        public void doCancel();
    }
}
