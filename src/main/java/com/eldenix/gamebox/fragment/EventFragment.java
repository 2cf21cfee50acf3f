/*
 * Builds the event screen as a fixed-mode TabLayout linked to a ViewPager with four pages.
 * dealView fills the titles and creates four MessageChildFragment instances, getInstance(1) to
 * getInstance(4), and hands both lists to CommonFragmentAdapter in matching order.
 * setupWithViewPager then builds the tabs from that adapter. The two lists must therefore keep the
 * same length and order, so that index i pairs the title mStrings[i] with the child created with
 * i+1.
 */
package com.eldenix.gamebox.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动页面的类
 */
public class EventFragment extends WishesBaseFragment {
    private List<String> mStrings = new ArrayList<>();
    private TabLayout tabLayout;
    public static final int REBATE_EVENT = 1;
    public static final int NEW_SERVICE = 2;
    public ViewPager viewpagerEvent;


    @Override
    protected void dealView(View view) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_event);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Indicator height is in pixels, so 10 looks thinner on denser screens.
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        ViewCompat.setElevation(tabLayout,10f);
        // Appends to a field list, so running dealView a second time on the same instance would
        // add four more titles.
        mStrings.add("新闻");
        mStrings.add("活动");
        mStrings.add("攻略");
        mStrings.add("更新");

        // Raw List; position 0 holds the child for argument 1 and lines up with the title 新闻, and
        // so on through position 3.
        List fragments = new ArrayList<>();
        fragments.add(MessageChildFragment.getInstance(1));
        fragments.add(MessageChildFragment.getInstance(2));
        fragments.add(MessageChildFragment.getInstance(3));
        //tab的第四次菜单
        fragments.add(MessageChildFragment.getInstance(4));

        viewpagerEvent = (ViewPager) findViewById(R.id.view_pager_event);
        viewpagerEvent.setAdapter(new CommonFragmentAdapter(getFragmentManager(), fragments, mStrings));
        // Called after setAdapter, so the tabs are created from the adapter's page titles and stay
        // in sync with swipes.
        tabLayout.setupWithViewPager(viewpagerEvent);
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_event;
    }
}
