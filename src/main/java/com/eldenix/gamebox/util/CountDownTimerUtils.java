package com.eldenix.gamebox.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.eldenix.gamebox.R;

/**
 * Runs a countdown on a button. Each tick disables it, greys its background and shows the whole
 * seconds left, with the first two characters in red. When time runs out, it becomes clickable
 * again with a green background and a retry label.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private Button mbtn;
    private Context ctx;
    public CountDownTimerUtils(Context ctx, Button mbtn,long millisInFuture, long countDownInterval) {
       super(millisInFuture, countDownInterval);
       this.ctx = ctx;
       this.mbtn = mbtn;
       }
    @Override
    public void onTick(long millisUntilFinished) {
        //设置倒计时时间
        mbtn.setClickable(false);//防止重复点击

        // Integer division drops the fraction, so 59500 ms left shows 59.
        mbtn.setText("剩余" + millisUntilFinished / 1000 +"秒");

    //设置按钮为灰色，这时是不能点击的



    mbtn.setBackgroundResource(R.color.common_gray_1);

        //红色的部分。
        SpannableString sp = new SpannableString(mbtn.getText().toString());
        // The span covers characters 0 and 1, the two-character prefix before the number.
        sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.common_red)),0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mbtn.setText(sp);
        }

@Override
public void onFinish() {
        //倒计时结束后的设置
        mbtn.setText("重新获取");
        //设置可点击
        mbtn.setClickable(true);

        mbtn.setBackgroundResource(R.color.common_green_title);

        }
        }
