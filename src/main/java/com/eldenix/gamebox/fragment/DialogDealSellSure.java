/*
 * Confirms listing an item for sale: it shows the earning passed in the arguments, lets the user
 * request a verification code, and passes the typed code to an OnSellListener when the confirm
 * button is pressed. onCreate reads the arguments before onCreateView formats the earning text, so
 * the bundle has to be set before the dialog is shown, as generateInstance does. The send button
 * fires the network request and starts a 60-second BtnSendTimer that locks the button and shows
 * the seconds left until onFinish restores it. setListener has to be called before the user can
 * confirm, because onClick passes the code only to that listener.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.MyApplication;

import okhttp3.Request;

/**
 * 确认上架对话框
 */
public class DialogDealSellSure extends DialogFragment implements View.OnClickListener{
    /**
     * Bundle key under which callers store the integer earning that onCreate reads.
     */
    public static final String TAG_EARNING = "EARNING";
    private TextView textEarning;
    private Button btnSend;
    private Button btnCancel;
    private EditText editYzm;
    private Button btnSure;
    private CheckBox checkKnow;
    /**
     * Stays 0 when there are no arguments; Bundle.getInt also returns 0 when the key is missing.
     */
    private int earning = 0 ;
    private BtnSendTimer mBtnSendTimer;
    private OnSellListener listener;

    public interface OnSellListener{
        void onSell(String code);
    }

    public DialogDealSellSure() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            earning = bundle.getInt(TAG_EARNING);
        }
        // 60000 ms total with a tick every 1000 ms; the timer is created once, and onClick
        // restarts it on every send.
        mBtnSendTimer = new BtnSendTimer(60000,1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_dealsell_sure, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    private void initViews(View rootView) {
        textEarning = (TextView) rootView.findViewById(R.id.text_earning);
        // Formats the integer into the message; for example, an earning of 30 shows 本次出售可得30平台币.
        textEarning.setText(String.format("本次出售可得%d平台币", earning));

        //发送验证码按钮
        btnSend = (Button) rootView.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnSure = (Button) rootView.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        // Setting the listener made it clickable; it stays off until the box below is ticked.
        btnSure.setClickable(false);

        editYzm = (EditText) rootView.findViewById(R.id.edit_yzm);

        checkKnow = (CheckBox) rootView.findViewById(R.id.check_know);
        checkKnow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the confirm button's look and clickability in step with the
                // acknowledgement box, so confirming requires the box to be ticked.
                if (isChecked){
                    btnSure.setBackgroundResource(R.drawable.bt_bc_active);
                    btnSure.setClickable(true);
                }else {
                    btnSure.setBackgroundResource(R.drawable.bt_bc_inactive);
                    btnSure.setClickable(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send:
                // The code request is sent and the countdown is started regardless of the outcome,
                // so the send button stays locked for 60 seconds even when the request fails.
                getYZM();
                mBtnSendTimer.start();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                // Passes the raw text, which may be empty, without checking it; this branch does
                // not dismiss, so closing the dialog is left to the listener. An instance the
                // system rebuilt (e.g. after a rotation) has no listener.
                if (listener != null) {
                    listener.onSell(editYzm.getText().toString());
                }
                break;
        }
    }

    private void getYZM() {
        // Sends MyApplication.id as the only request parameter; the callback only reports
        // failures, because the code itself arrives outside the app.
        NetWork.getInstance().requestDealsellYZM(MyApplication.id, new OkHttpClientManager.ResultCallback<ABCResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyApplication.getContext(),"验证码发送失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ABCResult response) {
                // Only a response whose getA() equals "error" gives feedback, showing getB() as
                // the message; any other result stays silent.
                if (response.getA().equals("error")){
                    Toast.makeText(MyApplication.getContext(),response.getB(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns the shown instance so the caller can attach an OnSellListener afterwards.
     */
    public static DialogDealSellSure showDialog(FragmentTransaction transaction, Bundle bundle) {
        DialogDealSellSure dialog = generateInstance(bundle);
        dialog.show(transaction,DialogDealSellSure.class.getName());
        return dialog;
    }

    /**
     * Stores the bundle as the arguments, which onCreate later reads for TAG_EARNING.
     */
    public static DialogDealSellSure generateInstance(Bundle bundle) {
        DialogDealSellSure sure = new DialogDealSellSure();
        sure.setArguments(bundle);
        return sure;
    }

    public void setListener(OnSellListener listener) {
        this.listener = listener;
    }

    /**
     * Inner (non-static) class, so its callbacks can reach the enclosing dialog's btnSend
     * directly.
     */
    class BtnSendTimer extends CountDownTimer{

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public BtnSendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick fires right at start, so the button is disabled at once; for example,
            // millisUntilFinished 45300 divided by 1000 shows 45秒.
            btnSend.setClickable(false);
            btnSend.setBackgroundResource(R.drawable.bt_bc_inactive);
            btnSend.setText(String.format("%d秒",(millisUntilFinished/1000)));
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again with the active background and the original label,
            // so a new code can be requested.
            btnSend.setClickable(true);
            btnSend.setBackgroundResource(R.drawable.bt_bc_active);
            btnSend.setText("发送验证码");
        }
    }

}
