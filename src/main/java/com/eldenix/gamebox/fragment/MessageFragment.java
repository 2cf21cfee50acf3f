/*
 * Runs a four-tab message screen: four text labels sit over a ViewPager of four
 * MessageChildFragment pages, and a slider view marks the chosen label. A tap on a label and a
 * page swipe both end in resetImgs. It colors the chosen label apart from the other three and
 * moves the slider to that label's x on screen. Before any choice is made, a one-shot layout
 * listener records tv1's left edge and posts to mHandler, which sizes the slider and places it
 * under tv1. initView has to run before initData, because initData attaches the adapter and
 * listener to the viewPager that initView looks up.
 */
package com.eldenix.gamebox.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Pages in tab order: list index 0 to 3 is the same pos that resetImgs and onClick use.
     */
    private List<Fragment> mFragments;


    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View v_slider;
    /**
     * Left edge of tv1 inside its parent. It is read once, at the first layout pass, and used only
     * for the slider's starting position.
     */
    private int sliderLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and fragment_view are fields of the base class. The lookups in initView read
        // fragment_view, so it must be inflated before initView runs.
        context = getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_message, container, false);
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {

        mFragments = new ArrayList<>();
        // The child fragments get arguments 1 to 4 but sit at pager positions 0 to 3.
        mFragments.add(MessageChildFragment.getInstance(1));
        mFragments.add(MessageChildFragment.getInstance(2));
        mFragments.add(MessageChildFragment.getInstance(3));
        mFragments.add(MessageChildFragment.getInstance(4));

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        // With four pages, a limit of 4 keeps all three other pages attached, so no page is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int pos) {
                viewPager.setCurrentItem(pos);
                resetImgs(pos);
            }
        });
    }

    private void initView() {
        tv1 = (TextView) fragment_view.findViewById(R.id.tv_1);
        tv2 = (TextView) fragment_view.findViewById(R.id.tv_2);
        tv3 = (TextView) fragment_view.findViewById(R.id.tv_3);
        tv4 = (TextView) fragment_view.findViewById(R.id.tv_4);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);

        viewPager = (ViewPager) fragment_view.findViewById(R.id.vp_content2);
        v_slider = fragment_view.findViewById(R.id.v_slider);
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLeft returns 0 until layout has run, which is why it is read inside the
                // layout callback rather than directly in initView.
                sliderLeft = tv1.getLeft();
                mHandler.sendEmptyMessage(0);
                // Removing the listener makes this run only once. If it stayed, every later layout
                // pass would snap the slider back under tv1, whichever tab is chosen.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    /**
     * Created on the thread that builds the fragment. The empty message carries nothing. The
     * handler applies tv1's width and sliderLeft to the slider on a later turn of the message
     * loop, outside the layout callback.
     */
    private Handler mHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds only while v_slider's parent is a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
            // Every tab's slider takes tv1's width, so the slider matches the other labels only
            // when all four are equally wide.
            layoutParams.width = tv1.getWidth();
            layoutParams.leftMargin = sliderLeft;
            v_slider.setLayoutParams(layoutParams);
        }
    };

    /**
     * pos must be 0..3; any other value leaves location at {0, 0} and the slider moves to the far
     * left.
     */
    private void resetImgs(int pos) {
        int[] location = new int[2];
        switch (pos) {
            case 0:
                tv1.getLocationOnScreen(location);
                tv1.setTextColor(Color.parseColor("#169390"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                tv2.getLocationOnScreen(location);
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#169390"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                tv3.getLocationOnScreen(location);
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#169390"));
                tv4.setTextColor(Color.parseColor("#333333"));
                break;
            case 3:
                tv4.getLocationOnScreen(location);
                tv1.setTextColor(Color.parseColor("#333333"));
                tv2.setTextColor(Color.parseColor("#333333"));
                tv3.setTextColor(Color.parseColor("#333333"));
                tv4.setTextColor(Color.parseColor("#169390"));
                break;
        }
        LogUtils.e("字符左边距离" + pos + "---" + location[0]);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_slider
                .getLayoutParams();

        layoutParams.width = tv1.getWidth();
        // This is an x on the screen, while sliderLeft is an x within the parent. The two agree
        // only while the slider's parent begins at screen x 0. Example: tv3 at screen x 540 gives
        // a leftMargin of 540.
        layoutParams.leftMargin = location[0];
        v_slider.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Label ids map to pages 0 to 3. resetImgs runs first, so the highlight and slider move at
        // once. A click from any other view falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }
}
