/*
 * Gift center screen with four tabs on a ViewPager. The first three pages are HotGiftFragment
 * instances created with 1, 2 and 3, and the fourth is a NewGiftFragment. Titles and fragments sit
 * in two parallel lists whose positions must match.
 */
package com.eldenix.gamebox.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.HotGiftFragment;
import com.eldenix.gamebox.fragment.NewGiftFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包中心：热门、高级、独家礼包（HotGiftFragment的1、2、3页）和新手礼包
 */
public class GiftActivity extends FragmentActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The title at index i labels the fragment at index i, so add to both lists in the same order.
     */
    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        APPUtil.settoolbar(getWindow(), this);
        ((TextView) findViewById(R.id.navigation_title)).setText("礼包中心");
        ((ImageView) findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabTitles.add("热门礼包");
        tabTitles.add("高级礼包");
        tabTitles.add("独家礼包");
        tabTitles.add("新手礼包");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HotGiftFragment.getInstance(1));
        fragments.add(HotGiftFragment.getInstance(2));
        fragments.add(HotGiftFragment.getInstance(3));
        fragments.add(new NewGiftFragment());

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_gift);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.view_pager_gift);
        // With four pages, a limit of 4 keeps every page alive once it is created, so switching
        // tabs does not rebuild any fragment.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), fragments, tabTitles));
        // Called after setAdapter, so the TabLayout builds its tabs from the pager's adapter and
        // follows page changes.
        tabLayout.setupWithViewPager(viewPager);
    }
}
