/*
 * Shows four game-list fragments in a swipeable ViewPager under four tab headers, with a slider
 * bar beneath the active header. Tab clicks and page swipes both go through resetImgs, which
 * colours the chosen header and moves the slider by index times tab width. The slider gets its
 * first size and position once ll_1 has been laid out, through a one-shot layout listener that
 * posts to mHandler. onCreate runs initView before initData because initData attaches the adapter
 * to the viewPager that initView looks up.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.AllGameFragment;
import com.eldenix.gamebox.fragment.HotGameFragment;
import com.eldenix.gamebox.fragment.NewGameFragment;
import com.eldenix.gamebox.fragment.WishesServerFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:普通游戏
 */

public class NormalActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    private ImageView iv_1, iv_2, iv_3, iv_4;
    private TextView tv1, tv2, tv3, tv4;
    private List<Fragment> mFragments;
    /**
     * This instance's pager, set by initView.
     */
    public ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private ListView game_gv_sort;
    private View v_slider;
    /**
     * Passed to every fragment's getInstance, so all four tabs receive the same value.
     */
    private String normal = "1";
    private LinearLayout llBtGame;
    private LinearLayout llGmGame;
    private ImageView ibsearch;

    @Override
    public void onClick(View v) {
        // Each header sets both the colours and the page. When the page actually changes,
        // onPageSelected then calls resetImgs again with the same index.
        switch (v.getId()) {
            case R.id.ll_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.ib_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            // Both of these headers only finish this activity.
            case R.id.ll_btgame:
                finish();
                break;
            case R.id.ll_gmgame:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normalgame);
        APPUtil.settoolbar(getWindow(), this);
        initView();
        initData();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // List order defines the page index: AllGameFragment at 0 through WishesServerFragment at
        // 3. This matches ll_1 to ll_4 and resetImgs cases 0 to 3.
        mFragments.add(AllGameFragment.getInstance(normal));
        mFragments.add(HotGameFragment.getInstance(normal));
        mFragments.add(NewGameFragment.getInstance(normal));
        mFragments.add(WishesServerFragment.getInstance(normal));

        FragmentManager fm = getSupportFragmentManager();
        // getItem hands back the fragments already built above rather than creating new ones, so
        // the pager shows exactly these four instances.
        mAdapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of 4 exceeds the three neighbours any page can have, so all four fragments stay
        // attached once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Brings header colours and slider in line after a swipe, which is the path that
                // does not pass through onClick.
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initView() {
        llBtGame = (LinearLayout) findViewById(R.id.ll_btgame);
        llBtGame.setOnClickListener(this);
        llGmGame = (LinearLayout) findViewById(R.id.ll_gmgame);
        llGmGame.setOnClickListener(this);
        ibsearch = (ImageView) findViewById(R.id.ib_search);
        ibsearch.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_game);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        game_gv_sort = (ListView) findViewById(R.id.game_gv_sort);
        v_slider = findViewById(R.id.v_slider);
        // Widths and positions are zero until the first layout pass, so the slider is placed from
        // this listener, which removes itself after its first call.
        ViewTreeObserver viewTreeObserver = ll_1.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sliderLeft = ll_1.getLeft();
                // Positioning is handed to mHandler as message 0 rather than done inline;
                // handleMessage does the same sizing for any message.
                mHandler.sendEmptyMessage(0);
                ViewTreeObserver observer = ll_1.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
            }
        });


    }

    /**
     * Left edge of ll_1 captured at first layout; only handleMessage reads it.
     */
    private int sliderLeft;
    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity. handleMessage ignores the message contents and sizes the slider to one tab width
     * at left margin sliderLeft.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            layoutParams.width = ll_1.getWidth();
            layoutParams.leftMargin = sliderLeft;
            v_slider.setLayoutParams(layoutParams);
        }
    };

    public void resetImgs(int pos) {
        // Multiplication binds first: with a tab width of 270 px, pos 2 gives 270 * 2 + 1 = 541 px
        // of left margin. The offset assumes every header is as wide as ll_1.
        int left = ll_1.getWidth() * pos+1;
        LogUtils.e("字符左边距离" + pos + "---" + left);
        // The selected header gets common_black and the other three #333333. A pos outside 0 to 3
        // recolours nothing but still moves the slider.
        switch (pos) {
            case 0:
                tv1.setTextColor(getResources().getColor(R.color.common_black));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(getResources().getColor(R.color.common_black));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(getResources().getColor(R.color.common_black));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(getResources().getColor(R.color.common_black));
                break;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        layoutParams.width = ll_1.getWidth();
        layoutParams.leftMargin = left;
        v_slider.setLayoutParams(layoutParams);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, NormalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
