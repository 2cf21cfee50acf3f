/*
 * Registration screen with two pages, a phone-number form and a user-name form, chosen by swiping
 * or by tapping one of two labels above the pager. An underline view, v_slider, is placed under
 * the active label by rewriting its FrameLayout width and left margin: once after the first layout
 * through mHandler, and afterwards in resetImgs, which also recolours the labels. Swipes reach
 * resetImgs through the page-change listener, label taps call it directly and then switch the
 * page, and the back icon closes the screen.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.PhoneFragment;
import com.eldenix.gamebox.fragment.UserNameFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册界面
 */

public class RegisterActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Built once in initData; position 0 is the phone form and position 1 the user-name form,
     * matching the label indices used in resetImgs and onClick.
     */
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private TextView tv_installed;
    private TextView tv_notinstalled;
    private View v_slider;
    /**
     * Left edge of the first label relative to its parent, captured only after layout, since
     * before then getLeft returns 0.
     */
    private int sliderLeft;
    private ImageView back;
    /**
     * Created while the activity is being constructed on the main thread, so messages run there;
     * it places the underline under the first label using sliderLeft.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            lp.width = tv_installed.getWidth();//下划线宽度与字符宽度相同
            lp.leftMargin = sliderLeft;
            v_slider.setLayoutParams(lp);
        }
    };
    private Context context;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initUI();
        initClickEvents();
        initData();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void initUI(){
        textView = (TextView) findViewById(R.id.navigation_title);
        textView.setText("注册");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        v_slider = findViewById(R.id.v_slider);
        tv_installed = (TextView) findViewById(R.id.tv_installed);
        tv_notinstalled = (TextView) findViewById(R.id.tv_notinstalled);
       //获得第一个字符视图的位置
        tv_installed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read inside the layout callback because the label only has a real position and
                // width once it has been measured and laid out.
                sliderLeft = tv_installed.getLeft();
                // Posting instead of updating directly defers the layout-params change until after
                // the current layout pass.
                mHandler.sendEmptyMessage(0);
                // 移除重复监听
                tv_installed.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        back = (ImageView) findViewById(R.id.tv_back);
    }

    private void initClickEvents(){
        tv_installed.setOnClickListener(this);
        tv_notinstalled.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData(){
        mFragments = new ArrayList<>();
        mFragments.add(new PhoneFragment());
        mFragments.add(new UserNameFragment());
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instance; the adapter asks for an item only when the
                // manager does not already hold that page's fragment.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager is already at this position when this fires, so the call changes
                // nothing.
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetImgs(int pos) {
        // Stays 0 for any position other than 0 or 1, which puts the underline at the far left.
        int left = 0;
        switch (pos) {
            case 0://第一页
                //两个字符视图的颜色也随之改变
                tv_installed.setTextColor(getResources().getColor(R.color.common_green_title));
                tv_notinstalled.setTextColor(getResources().getColor(R.color.common_black));
                //获得第一个字符视图当前位置
                // The offset within the parent, as the first placement in onGlobalLayout uses.
                left = tv_installed.getLeft();
                break;

            case 1://第二页
                //两个字符视图的颜色也随之改变
                tv_installed.setTextColor(getResources().getColor(R.color.common_black));
                tv_notinstalled.setTextColor(getResources().getColor(R.color.common_green_title));
                //获得第二个字符视图当前位置
                left = tv_notinstalled.getLeft();
                break;
        }
        LogUtils.e("字符左边距离" + pos + "---" + left);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
        // Both pages use the first label's width, so the underline matches the second label only
        // when the two labels are the same width.
        lp.width = tv_installed.getWidth();//下划线宽度与字符宽度相同
        lp.leftMargin = left;
        v_slider.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_installed:
                // The underline moves before the page changes; when the page really changes,
                // onPageSelected then runs resetImgs again with the same index.
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.tv_notinstalled:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_back:
                finish();
                break;
        }

    }
}
