/*
 * Drives the user tab. When the user is logged in, onResume fills the nickname, avatar and blurred
 * background from login state held in MyApplication and asks the server whether the user is a VIP.
 * One onClick handles taps on each menu row by view id, and for some rows it sends signed-out
 * users to LoginActivity. The avatar flow goes from the bottom dialog to permission checks, then
 * to the camera or album through startActivityForResult and onActivityResult. The image is decoded
 * at the avatar view's size, written as JPEG to portrait.jpeg on external storage and uploaded;
 * the returned URL is then shown, stored in MyApplication and saved. Nickname changes go through a
 * WancmsDialog and an AsyncTask request.
 */
package com.eldenix.gamebox.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.VIPResult;
import com.eldenix.gamebox.domain.YzmResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.ui.AuthenticationActivity;
import com.eldenix.gamebox.ui.CoinExchangeActivity;
import com.eldenix.gamebox.ui.DaliyActivity;
import com.eldenix.gamebox.ui.GameDownloadActivity;
import com.eldenix.gamebox.ui.InvateActivity;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.ui.LotteryActivity;
import com.eldenix.gamebox.ui.MallActivity;
import com.eldenix.gamebox.ui.MyGiftActivity;
import com.eldenix.gamebox.ui.PaymentsRecordActivity;
import com.eldenix.gamebox.ui.PtbActivity;
import com.eldenix.gamebox.ui.RebateActivity;
import com.eldenix.gamebox.ui.SafeActivity;
import com.eldenix.gamebox.ui.ServiceActivity;
import com.eldenix.gamebox.ui.SettingActivity;
import com.eldenix.gamebox.ui.VIPActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;
import com.eldenix.gamebox.view.WancmsDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Most fields are views that onCreateView binds, and each non-null one must be bound before
 * onResume or onClick touches it. The context field comes from BaseFragment and is assigned there
 * too.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView user_iv_icon;
    /**
     * textView holds the nickname, and its text also acts as the logged-out marker that onClick
     * checks. tv_viptime shows the membership expiry date that isVip sets.
     */
    private TextView textView,tv_viptime;
    private LinearLayout linearLayout_gift;
    private LinearLayout linearLayout_service;
    private RelativeLayout relativeLayout_change_nick;
    private RelativeLayout  rl_qian;
    private RelativeLayout rl_invite;
    private ImageView ivbackground;
    /**
     * ll_vip gets no click listener. Only onResume and isVip show or hide it.
     */
    private LinearLayout ll_safe,ll_vip;
    private RelativeLayout rl_setting;
    /**
     * Built once by initDialogBottom in onCreateView. dialogShow and dialogCancel are its only
     * show and cancel paths.
     */
    private Dialog dialogBottom;
    private RelativeLayout rl_exchange,rl_VIP,rl_ptb,rl_record,rl_authentication,rl_mygame,rl_lottery,rl_fanli,rl_mall;

    public UserFragment() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();
        // When the user is logged out, the VIP request is skipped and the VIP row is hidden
        // directly. When the user is logged in, the row keeps its current visibility until isVip
        // answers.
        if (MyApplication.isLogined) {
            // The "weixin" branch always takes the avatar from headimgurl parsed as a Uri. The
            // other branch falls back to the bundled user_logo when no URL is stored.
            if (MyApplication.loginType.equals("weixin")&&MyApplication.headimgurl!=null&&!MyApplication.headimgurl.equals("")) {
                textView.setText(MyApplication.username);
                user_iv_icon.setImageURI(Uri.parse(MyApplication.headimgurl));
                setbackground(Uri.parse(MyApplication.headimgurl));
            }else {

               // A non-empty role is preferred as the display name, and username is used only when
               // role is null or empty.
               if (MyApplication.role!=null&&!MyApplication.role.equals(""))
               {
                   textView.setText(MyApplication.role);
               }else {
                   textView.setText(MyApplication.username);
               }
             if (MyApplication.headimgurl!=null&&!MyApplication.headimgurl.equals("")){
                 user_iv_icon.setImageURI(MyApplication.headimgurl);
                 setbackground( MyApplication.headimgurl);
             }else {
                 user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
                 setbackground(R.mipmap.user_logo);
             }
            }
            textView.setText(MyApplication.username);
            isVip();
        } else {
            user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
            setbackground(R.mipmap.user_logo);
            // onClick compares the nickname text against this exact literal to decide whether to
            // open LoginActivity, so both strings must stay identical.
            textView.setText("点击立即登录");
            ll_vip.setVisibility(View.GONE);
        }
        textView.setOnClickListener(this);
    }


    /**
     * The generic parameter lets callers pass a Uri, a URL string or a drawable resource id, and
     * Glide resolves each one. The image is blurred with radius 25 first and then center-cropped
     * to fill ivbackground. It uses the context field, so it must not run before onCreateView.
     */
    public <T> void setbackground(T model) {
        Glide.with(context)
                .load(model).bitmapTransform(new BlurTransformation(context, 25), new CenterCrop(context)).into(ivbackground);
    }

    /**
     * The shooting, album and cancel buttons report to this fragment's onClick, which tells them
     * apart by id. The window is anchored at the bottom and made as wide as the screen.
     */
    private void initDialogBottom(Context context) {
        dialogBottom = new Dialog(context, R.style.DialogBottom);
        dialogBottom.setCancelable(true);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_head_choose, null);
        root.findViewById(R.id.shooting).setOnClickListener(this);
        root.findViewById(R.id.album).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogBottom.setContentView(root);
        Window dialogWindow = dialogBottom.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the measured height is the
        // layout's natural height. That height becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        // An alpha of 0.9 leaves the dialog window slightly see-through.
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come first, because initDialogBottom, setbackground, the dialogs and every
        // network call read the context field.
        context = getActivity();
        LogUtils.e("userFragmnet");
        fragment_view = inflater.inflate(R.layout.fragment_user, container, false);
        linearLayout_gift = (LinearLayout) fragment_view.findViewById(R.id.ll_gift);

        linearLayout_service = (LinearLayout) fragment_view.findViewById(R.id.ll_service);
        rl_setting = (RelativeLayout) fragment_view.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        rl_invite = (RelativeLayout) fragment_view.findViewById(R.id.rl_invite);
        rl_invite.setOnClickListener(this);
        ll_safe = (LinearLayout) fragment_view.findViewById(R.id.ll_safe);
        ll_safe.setOnClickListener(this);
        ll_vip = (LinearLayout) fragment_view.findViewById(R.id.user_ll_vip);
        rl_ptb = (RelativeLayout) fragment_view.findViewById(R.id.rl_ptb);
        rl_ptb.setOnClickListener(this);
        rl_record = (RelativeLayout) fragment_view.findViewById(R.id.rl_record);
        rl_record.setOnClickListener(this);
        rl_lottery = (RelativeLayout) fragment_view.findViewById(R.id.rl_lottery);
        rl_lottery.setOnClickListener(this);
        rl_VIP= (RelativeLayout) fragment_view.findViewById(R.id.rl_VIP);
        rl_VIP.setOnClickListener(this);
        rl_authentication = (RelativeLayout) fragment_view.findViewById(R.id.rl_certification);
        rl_authentication.setOnClickListener(this);
        rl_exchange = (RelativeLayout) fragment_view.findViewById(R.id.rl_exchange);
        rl_exchange.setOnClickListener(this);

        user_iv_icon = (SimpleDraweeView) fragment_view.findViewById(R.id.user_iv_icon);
        user_iv_icon.setOnClickListener(this);
        ivbackground = (ImageView) fragment_view.findViewById(R.id.user_icon_bakground);
        relativeLayout_change_nick = (RelativeLayout) fragment_view.findViewById(R.id.rl_nicheng);
        relativeLayout_change_nick.setOnClickListener(this);
        textView = (TextView) fragment_view.findViewById(R.id.tv_nick);
        tv_viptime= (TextView) fragment_view.findViewById(R.id.user_tv_viptime);
        rl_mygame= (RelativeLayout) fragment_view.findViewById(R.id.rl_mygame);
        rl_mygame.setOnClickListener(this);
        rl_fanli= (RelativeLayout) fragment_view.findViewById(R.id.rl_fanli);
        rl_fanli.setOnClickListener(this);

        linearLayout_gift.setOnClickListener(this);
        linearLayout_service.setOnClickListener(this);
        textView.setOnClickListener(this);
        rl_mall= (RelativeLayout) fragment_view.findViewById(R.id.rl_mall);
        rl_mall.setOnClickListener(this);
// ll_vip and tv_viptime are looked up but get no listener. Every other bound view routes its
// clicks to onClick.
rl_qian= (RelativeLayout) fragment_view.findViewById(R.id.rl_qian);
        rl_qian.setOnClickListener(this);

        // The dialog is built here once per view creation and reused for each avatar tap.
        initDialogBottom(context);
        return fragment_view;
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view id bound in onCreateView or in initDialogBottom's dialog
        // layout. Ids not listed here do nothing.
        switch (v.getId()){
            case R.id.tv_nick:
                // The click only opens login while the text still holds the logged-out literal set
                // in onResume. Once a name is shown, tapping it does nothing.
                if (textView.getText().equals("点击立即登录")) {
                    Intent intent=new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mygame:
                GameDownloadActivity.startself(context);
                break;
            case R.id.rl_mall:
                Util.skip(getActivity(), MallActivity.class);
                break;
            case R.id.rl_invite:
                if (!MyApplication.isLogined){
                    Util.skip(getActivity(),LoginActivity.class);
                }else {

                    Util.skip(getActivity(), InvateActivity.class);
                }
                break;
            case R.id.user_iv_icon:
                if (!MyApplication.isLogined){
                    Util.skip(getActivity(),LoginActivity.class);
                }else {

                    dialogShow();
                }
                break;
            case R.id.rl_nicheng:

                if (MyApplication.isLogined) {


                    // Only a logged-in user gets the rename dialog, and anyone else is sent to
                    // LoginActivity.
                    final WancmsDialog dialog = new WancmsDialog(context, null, 2);

                    // 清除该标志，使对话框中的输入框可以弹出软键盘
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    EditText et = new EditText(context);
                    dialog.setView(et);
                    //点击旁边不消失
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // java.util.Timer runs this task on its own background thread 200 ms after
                    // show(). After firing, the Timer stays alive, because it is never cancelled.
                    new Timer().schedule(new TimerTask() {

                        @Override

                        public void run() {

                            dialog.showKeyboard();

                        }

                    }, 200);
                    dialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                            dialog.hintKeyboard();
                        }

                        @Override
                        public void doBind(final String name) {
                            // The rename request runs in doInBackground, off the UI thread, and
                            // onPostExecute updates the UI on the main thread. The user id comes
                            // from MyApplication.id, read at the moment the request runs.
                            new AsyncTask<Void, Void, YzmResult>() {
                                @Override
                                protected YzmResult doInBackground(Void... params) {
                                    return GetDataImpl.getInstance(context).getChangeNameUrl(MyApplication.id, name);
                                }

                                @Override
                                protected void onPostExecute(YzmResult result) {
                                    super.onPostExecute(result);
                                    // A failed request leaves A null and changes nothing, as in isVip.
                                    if (result.getA() == null) {
                                        return;
                                    }
                                    // A of "1" means the server accepted the rename. The new name
                                    // is shown and saved through Util.savenichen. Any other A
                                    // shows the server's B text as the message.
                                    if (result.getA().equals("1")) {
                                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                                        textView.setText(name);
                                        Util.savenichen(context,name);
                                    }else {
                                        Toast.makeText(context,result.getB(), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }.execute();
                            // The dialog closes right after the request starts, without waiting
                            // for its result, so success or failure is reported only by the toast.
                            dialog.dismiss();
                            WancmsDialog.closeKeyboard();
                        }
                    });
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.rl_ptb:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, PtbActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_fanli:
                startActivity(new Intent(context, RebateActivity.class));
                break;
            case R.id.rl_record:
                if (MyApplication.isLogined) {

                    startActivity(new Intent(context, PaymentsRecordActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));

                }
                break;
            case R.id.rl_lottery:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, LotteryActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.rl_certification:
                startActivity(new Intent(context, AuthenticationActivity.class));
                break;
            case R.id.rl_exchange:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context, CoinExchangeActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rl_VIP:
                startActivity(new Intent(context, VIPActivity.class));
                break;
            case R.id.album:
                startAlbum();
                break;
            case R.id.rl_qian:
                if (MyApplication.isLogined) {
                    startActivity(new Intent(context ,DaliyActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.btn_cancel:
                dialogCancel();
                break;
            case R.id.ll_safe:
                if (MyApplication.isLogined) {

                    startActivity(new Intent(context, SafeActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));

                }
                break;


            case R.id.ll_gift:
                if (MyApplication.isLogined) {

                    startActivity(new Intent(context, MyGiftActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_service:
                startActivity(new Intent(context, ServiceActivity.class));
                break;
            case R.id.shooting:
                startCameraBefore();
                break;


        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes here must match the ones passed to startActivityForResult in
        // startCamera and startActivityAlbum.
        switch (requestCode) {
            case START_CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    dealCameraData();
                }
                break;
            case START_ALBUM_REQUEST_CODE:
                // The album branch does not check resultCode. A cancelled pick usually brings null
                // data, and dealAlbumData returns early on that.
                dealAlbumData(data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the read-permission code is handled. Its grant opens the album picker, even when
        // startCameraBefore asked for it. A camera grant triggers nothing, so capture starts only
        // on the next tap.
        switch (requestCode) {
            case READ_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityAlbum();
                }
                break;
        }
    }
    /**
     * The server reply is read as A for request status, and C carries the member fields. The row
     * is shown only when A and C's supermember are both "1", with the expiry time as its text. Any
     * other answer hides it, and a null A leaves it untouched.
     */
    public void isVip(){
        new AsyncTask<Void,Void,VIPResult>(){

            @Override
            protected VIPResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).getCheckIsVip(MyApplication.id,MyApplication.username);
            }

            @Override
            protected void onPostExecute(VIPResult vipResult) {
                super.onPostExecute(vipResult);
                if (vipResult.getA()==null){
                    return;
                }
                if (vipResult.getA().equals("1")){
                    if (vipResult.getC().getSupermember().equals("1")){
                        ll_vip.setVisibility(View.VISIBLE);
                        tv_viptime.setText(vipResult.getC().getmembership_expiry_time());
                    }else {
                        ll_vip.setVisibility(View.GONE);
                    }
                }else {
                    ll_vip.setVisibility(View.GONE);
                }

            }
        }.execute();
    }
    /**
     * Both files are assigned by startCameraBefore or portraitSaveFileCreate and set back to null
     * only after a successful upload. dealCameraData relies on temporaryCameraFile still pointing
     * at the file the camera wrote.
     */
    private File temporaryCameraFile;
    private File portraitFile;
    /**
     * Runs only for the camera request code with RESULT_OK; the captured image is read from
     * temporaryCameraFile, not from the result Intent, because the camera was given EXTRA_OUTPUT.
     */
    private void dealCameraData() {
        // Recreates an empty portrait.jpeg before anything is written into it.
        portraitSaveFileCreate();
        try {
            // Decoding is sized to the avatar view's current pixel size; before layout that size
            // is 0, and getSampleSize then divides by zero when the image is larger than 0 on its
            // longer side.
            Bitmap bitmap = compressBitmap(temporaryCameraFile, user_iv_icon.getWidth(), user_iv_icon.getHeight());
            saveBitmapToFile(bitmap, portraitFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Upload happens only when compressing and saving succeeded.
        uploadUserPortrait(portraitFile);
    }

    private void dealAlbumData(Intent data) {
        if (data == null) {
            return;
        }
        // Any non-null Uri from the picker is opened through the ContentResolver, so both content
        // and file Uris work here.
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(context, "data.getData() return null!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            portraitSaveFileCreate();
            BitmapFactory.Options optionsToGetBounds = new BitmapFactory.Options();
            optionsToGetBounds.inJustDecodeBounds = true;
            // This first pass decodes only the bounds and reads through the stream, so a second
            // stream is opened for the real decode. For example, a 1080x1920 bounds result fills
            // outWidth and outHeight for dealOptions.
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, optionsToGetBounds);

            BitmapFactory.Options options = dealOptions(optionsToGetBounds, user_iv_icon.getWidth(), user_iv_icon.getHeight());
            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            saveBitmapToFile(bitmap, portraitFile);
            // The upload starts only after saveBitmapToFile returns normally. A null bitmap throws
            // there, so the code jumps to the IOException handler and nothing is uploaded.
            uploadUserPortrait(portraitFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The method parameter shadows the field, so the success callback clears the field through
     * UserFragment.this. After that, the next portraitSaveFileCreate builds a new File for the
     * same path.
     */
    private void uploadUserPortrait(File portraitFile) {
        GetDataImpl.getInstance(context).uploadPortrait(portraitFile, new GetDataImpl.headPortraitLoadCallback() {
            @Override
            public void success(String headPortraitURL) {
                user_iv_icon.setImageURI(Uri.parse(headPortraitURL));
                setbackground(Uri.parse(headPortraitURL));
                // Updating MyApplication.headimgurl lets onResume and onStart show the new avatar.
                // Util.saveLogin persists it together with the current id, username and role.
                MyApplication.headimgurl = headPortraitURL;
                Util.saveLogin(context, "1", MyApplication.id, MyApplication.username, MyApplication.role,MyApplication.headimgurl);
                UserFragment.this.portraitFile=null;
                temporaryCameraFile=null;
            }

            @Override
            public void failure(String errorMessage) {
                Toast.makeText(context,"失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fixed name, so every portrait save overwrites the same file in the external storage root.
     */
    private String portraitFileName = "portrait.jpeg";

    private void portraitSaveFileCreate() {
        if (portraitFile == null) {
            portraitFile = new File(Environment.getExternalStorageDirectory(), portraitFileName);
        }
        // Deleting and recreating the file means each save starts from an empty file instead of
        // old bytes. A createNewFile failure is only logged, and the later FileOutputStream still
        // tries to open the path.
        if (portraitFile.exists()) {
            portraitFile.delete();
        }
        try {
            portraitFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void dialogShow() {
        // The null check guards against calls before onCreateView. The isShowing check keeps
        // repeated taps from calling show() again on a dialog that is already visible.
        if (dialogBottom != null) {
            if (!dialogBottom.isShowing()) {
                dialogBottom.show();
            }
        }
    }

    private void dialogCancel() {
        if (dialogBottom != null) {
            if (dialogBottom.isShowing()) {
                dialogBottom.cancel();
            }
        }
    }

    /**
     * These request codes only need to be distinct from one another. The result and permission
     * callbacks switch on them to tell which request answered.
     */
    public final int CAMERA_PERMISSION_REQUEST_CODE = 0x10;
    public final int READ_PERMISSION_REQUEST_CODE = 0x11;
    public final int START_CAMERA_REQUEST_CODE = 0x20;
    public final int START_ALBUM_REQUEST_CODE = 0x21;

    private void startAlbum() {
        dialogCancel();
        // On API 21 and above, a missing read permission triggers a request and returns without
        // opening the picker. The picker then opens through onRequestPermissionsResult. Below API
        // 21 it opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
            } else {
                startActivityAlbum();
            }
        } else {
            startActivityAlbum();
        }
    }

    private void startActivityAlbum() {
        Intent sIntent = new Intent(Intent.ACTION_PICK);
        sIntent.setType("image/*");
        startActivityForResult(sIntent, START_ALBUM_REQUEST_CODE);
    }

    private void startCameraBefore() {
        dialogCancel();
        // A missing permission is asked for and the capture does not start; the user taps the
        // shooting option again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                requestPermission(CAMERA_PERMISSION_REQUEST_CODE, Manifest.permission.CAMERA);
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermission(READ_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
                return;
            }
        }


        /*拍照原图获取方法*/
        temporaryCameraFile = new File(Environment.getExternalStorageDirectory(), "temporary_camera.jpeg");
        try {
            if (temporaryCameraFile.exists()) {
                temporaryCameraFile.delete();
            }
            // A failure to create the file is only printed, and the camera is still launched with
            // this path.
            temporaryCameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startCamera();
    }

    private void startCamera() {
        Intent sIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // From API 24 the camera receives a content Uri from FileProvider, with a read grant flag.
        // The authority, the package name plus ".fileProvider", must match a provider declared in
        // the manifest. Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, APPUtil.getPackageName(context) + ".fileProvider", temporaryCameraFile);
        } else {
            uri = Uri.fromFile(temporaryCameraFile);
        }

        // With EXTRA_OUTPUT set, the full image goes to the given Uri, which is why dealCameraData
        // reads the file instead of the result Intent.
        sIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(sIntent, START_CAMERA_REQUEST_CODE);
    }


    /**
     * 处理压缩，做屏幕适配
     *
     * @param optionsToGetBounds
     * @param width
     * @param height
     * @return
     */
    private BitmapFactory.Options dealOptions(BitmapFactory.Options optionsToGetBounds, int width, int height) {
        // Same rule as getSampleSize, but only a negative result is reset here; with a zero sample
        // size the decoder treats the value as 1. Square images, and images that fit, keep a
        // sample size of 1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 1080x1920 portrait image and a 240x240 view take the second branch, so 1920 /
        // 240 gives a sample size of 8. Integer division rounds down.
        int workWidth = optionsToGetBounds.outWidth;
        int workHeight = optionsToGetBounds.outHeight;
        int inSampleSize = 1;
        if (workWidth > workHeight && workWidth > width) {
            inSampleSize = workWidth / width;
        } else if (workWidth < workHeight && workHeight > height) {
            inSampleSize = workHeight / height;
        }

        if (inSampleSize < 0) {
            inSampleSize = 1;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha, which halves
        // the decoded bitmap's memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    private void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // A null file is only logged and returns without an exception, so the caller still goes on
        // to upload.
        if (file == null) {
            Log.i("wishes", "file is null in saveBitmapToFile ");
            return;
        }
        // If compress throws, the exception is swallowed, so the file is flushed and closed with
        // whatever bytes were written, possibly none. A null bitmap, such as one from a failed
        // decode, is refused before the file is opened, so nothing is uploaded for it.
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 100 writes JPEG at the highest quality setting, so the downsampled size is
            // the only thing keeping the upload small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (Exception e) {


        }
        // An IOException from flush or close reaches the caller, and the caller then skips the
        // upload.
        stream.flush();
        stream.close();

    }


    /**
     * 暴力压缩Bitmap
     *
     * @param file      文件
     * @param maxWidth  期待的宽
     * @param maxHeight 期待的高
     * @return 返回指定范围内的Bitmap
     */
    private Bitmap compressBitmap(File file, int maxWidth, int maxHeight) {


        // Like dealAlbumData, this runs two passes. The first reads only the image bounds, and the
        // second decodes pixels at the sample size chosen from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {

            BitmapFactory.decodeFile(file.getPath(), options);

        } catch (Exception e) {

            // A null return makes saveBitmapToFile throw, so dealCameraData stops before
            // uploading. The second decodeFile can also return null, for example when the file
            // holds no image, with the same result.
            return null;
        }

        /**
         * 二次采样
         */
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * 采样率
     *
     * @param outWidth  原始宽
     * @param outHeight 原始高
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @return 采样率
     */
    private int getSampleSize(int outWidth, int outHeight, int maxWidth, int maxHeight) {


        // Example: a 4000x3000 photo and a 200x150 view take the first branch, so 4000 / 200 = 20.
        // A 3000x4000 photo with maxHeight 150 gives 4000 / 150 = 26. A square photo matches
        // neither branch and stays at 1.
        int inSampleSize = 1;
        if (outWidth > outHeight && outWidth > maxWidth) {

            inSampleSize = outWidth / maxWidth;

        } else if (outWidth < outHeight && outHeight > maxHeight) {

            inSampleSize = outHeight / maxHeight;

        }
        // Resets the result to 1 whenever the division did not yield a positive value.
        if (inSampleSize <= 0) {

            inSampleSize = 1;
        }

        return inSampleSize;
    }

    /**
     * A varargs wrapper, so one or several permissions can be requested under a single request
     * code.
     */
    private void requestPermission(int requestCode, String... permission) {
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the default logo is set here. onResume, which runs after onStart, replaces it with
        // the stored avatar when one exists.
        if (MyApplication.headimgurl==null||MyApplication.headimgurl.equals("")) {
            user_iv_icon.setImageDrawable(getResources().getDrawable(R.mipmap.user_logo));
        }
    }
}
