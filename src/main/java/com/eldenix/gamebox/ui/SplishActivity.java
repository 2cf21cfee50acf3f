/*
 * Shows a splash image for three seconds and then opens MainActivity, while fetching the splash
 * image and recommended-game data and setting up JPush. Both network callbacks change shared
 * state: the image response sets gid, and the recommendation response adds a "recommend" extra to
 * the shared intent. Whatever has arrived when that intent is started is what MainActivity
 * receives. The timer, the skip text and the image click all start the same intent, and the two
 * click paths and onDestroy cancel the timer. A local broadcast receiver is registered in onCreate
 * and removed in onDestroy, and it turns custom push messages into toasts.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.db.SaveUserInfoManager;
import com.eldenix.gamebox.domain.ImgResult;
import com.eldenix.gamebox.domain.RecommendResult;
import com.eldenix.gamebox.domain.RecommendedGameBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.ExampleUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class SplishActivity extends Activity {

    private ImageView activity_splish_simpledraweeview;
    private Context context;
    private Intent intent;
    private TextView tv_jump;
    /**
     * Game id passed to GameDetailsLIActivity when the image is clicked; it stays "0" unless an
     * image response with getA() equal to "1" replaces it.
     */
    private String gid = "0";
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次安装先看引导页，引导页结束后再回到闪屏
        if (!"false".equals(SaveUserInfoManager.getInstance(this).get("isFirstInstalled"))) {
            startActivity(new Intent(this, ImageActivity.class).putExtra("flag", true));
            finish();
            return;
        }
        context = this;
        setContentView(R.layout.activity_splish);
        activity_splish_simpledraweeview = (ImageView) findViewById(R.id.activity_splish_simpledraweeview);
        //获取闪屏图片
        getImageUrl();
        //获取热门游戏推荐数据
        getRecommendedGameData();

        // Shared intent started by the timer, the skip text and the image click; the
        // recommendation callback adds its extra to this same object.
        this.intent = new Intent(SplishActivity.this, MainActivity.class);

        // Runs on the Timer's background thread after the 3000 ms delay, starting MainActivity and
        // closing the splash.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                startActivity(intent);
                SplishActivity.this.finish();
            }
        };

        // Kept so the click listeners and onDestroy can cancel it; cancelling stops the delayed
        // task from starting MainActivity a second time, or after the user has left.
        timer = new Timer();
        timer.schedule(timerTask, 3000);

        //极光推送
        registerMessageReceiver();
        JPushInterface.init(getApplicationContext());
        // Tags are the agent id, MyApplication.gameId and the fixed "box"; the HashSet drops
        // duplicates, so if the agent id equals the game id only two tags are sent.
        Set<String> tags = new HashSet<String>();
        tags.add(APPUtil.getAgentId(this));
        tags.add(MyApplication.gameId);
        tags.add("box");
        JPushInterface.setTags(getApplicationContext(), tags, new TagAliasCallback() {
            @Override
            public void gotResult(int errorCode, String tag, Set<String> stringSetTags) {
                // Only a zero error code is logged; any other result is ignored.
                if (errorCode == 0) {
                    LogUtils.e("设置成功");
                }
            }
        });
        LogUtils.e("极光推送参数=" + JPushInterface.getRegistrationID(getApplicationContext()));
        // Reports the JPush registration id with platform "android" and tag "box"; both callbacks
        // are empty, so the outcome is not used.
        NetWork.getInstance().getJpushUrl(JPushInterface.getRegistrationID(getApplicationContext()), "android", "", "box", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        // Skip path: starts MainActivity at once and cancels the timer so the delayed task cannot
        // start it again.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                timer.cancel();
                SplishActivity.this.finish();
            }
        });
        // Starts MainActivity and then the game details for gid on top of it, so going back from
        // details lands on MainActivity; the splash is not finished on this path.
        activity_splish_simpledraweeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                startActivity(intent);
                Intent intent2 = new Intent(SplishActivity.this, GameDetailsLIActivity.class);
                intent2.putExtra("gid", gid);
                startActivity(intent2);
            }
        });
    }

    /**
     * 获取首页推荐游戏
     */
    private void getRecommendedGameData() {
        // Sends phone type, agent id, IMEI and the literal 1, then turns each RecommendResult into
        // a RecommendedGameBean.Bean, keeping the response order.
        NetWork.getInstance().requestRecommendUrl(MyApplication.phoneType, APPUtil.getAgentId(context),
                MyApplication.imei, 1, new OkHttpClientManager.ResultCallback<List<RecommendResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(List<RecommendResult> response) {
                        RecommendedGameBean bean = new RecommendedGameBean();
                        List<RecommendedGameBean.Bean> list = new LinkedList<>();
                        for (RecommendResult s : response) {
                            list.add(new RecommendedGameBean.Bean(s.getPic1(), s.getGamename(), s.getWelfare(), s.getId(), s.getFuli()));
                        }
                        bean.setData(list);
                        // The bean travels as the "recommend" extra on the shared intent, so it
                        // reaches MainActivity only if this response arrives before that intent is
                        // started.
                        intent.putExtra("recommend", bean);
                    }
                });
    }

    //获取广告跳转图片
    private void getImageUrl() {
        NetWork.getInstance().requestImg(MyApplication.phoneType, new OkHttpClientManager.ResultCallback<ImgResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(ImgResult response) {
                // A null response leaves the image as it is and gid at "0".
                if (response == null) return;
                // Only when getA() is "1" is the image replaced: getC() becomes the gid used by
                // the image click, and getB() is loaded by Glide.
                if (response.getA().equals("1")) {
                    gid = response.getC();
                    try {
                        // Disk and memory caching are both off, so every launch loads the image
                        // again; any exception thrown here is swallowed and the splash goes on
                        // unchanged.
                        Glide.with(SplishActivity.this)
                                .load(response.getB())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                                .skipMemoryCache(true)//跳过内存缓存
                                .into(activity_splish_simpledraweeview);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    //极光推送
    public static boolean isForeground = false;
    //for receive custom message
    public static final String MESSAGE_RECEIVED_ACTION = "com.wancms.gamebox.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens only for MESSAGE_RECEIVED_ACTION through the local broadcast manager; the
        // receiver is kept in mMessageReceiver so onDestroy can unregister it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds "message : <text>" and adds an "extras : <text>" line only when
                // ExampleUtil.isEmpty reports the extras as non-empty, then shows the result as a
                // toast; for example, message "hi" with no extras gives "message : hi\n".
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }
    private MessageReceiver mMessageReceiver;

    private void setCostomMsg(String msg) {
        Toast.makeText(SplishActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        // Static flag shared by all instances; true only between this screen's onResume and
        // onPause.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate through registerMessageReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
