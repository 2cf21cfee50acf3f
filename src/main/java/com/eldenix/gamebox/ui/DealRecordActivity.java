/*
 * Shows the user's trade records as four swipeable tabs: all, purchased, on sale and sold.
 * initTablayoutData must run before initViews because the adapter built there receives
 * fragmentList and tabTitleList. Each fragment gets its filter code through the "model" argument.
 * TabLayout.setupWithViewPager then builds the tabs from that adapter, so titles and fragments
 * pair up by index.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.DealRecordFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DealRecordActivity
 * @Description 交易记录
 */
public class DealRecordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These filter codes are handed to DealRecordFragment as "model"; the comment on types gives
     * the record kind each one selects.
     */
    public static final int DEAL_ALL = 0;
    public static final int DEAL_PURCHASE = 1;
    public static final int DEAL_SELLING = 2;
    public static final int DEAL_SELLOUT = 3;

    /**
     * 接口类型，0返回全部，1返回已购买，2返回出售中，3返回已出售
     */
    private int[] types = {DEAL_ALL, DEAL_PURCHASE, DEAL_SELLING, DEAL_SELLOUT};

    private TextView activityTitle;
    private ImageView imageLeft;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    private List<Fragment> fragmentList;
    private List<String> tabTitleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record);
        APPUtil.settoolbar(getWindow(), this);
        initTablayoutData();
        initViews();
    }

    /**
     * 新建 TabLayout 题目和内容
     */
    private void initTablayoutData() {
        // The title at index i labels the fragment at index i, so both lists must keep the same
        // order and the same length.
        tabTitleList = new ArrayList<>();
        tabTitleList.add("全部");
        tabTitleList.add("已购买");
        tabTitleList.add("出售中");
        tabTitleList.add("已出售");

        fragmentList = new ArrayList<>();
        fragmentList.add(newDealRecordFragment(DEAL_ALL));
        fragmentList.add(newDealRecordFragment(DEAL_PURCHASE));
        fragmentList.add(newDealRecordFragment(DEAL_SELLING));
        fragmentList.add(newDealRecordFragment(DEAL_SELLOUT));
    }

    /**
     * 新建 DealRecordFragment
     *
     * @param model
     * @return
     */
    private DealRecordFragment newDealRecordFragment(int model) {
        // The model is passed through setArguments rather than a constructor parameter, so when
        // the framework recreates the fragment it restores the same filter from its arguments.
        DealRecordFragment fragment = new DealRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("交易记录");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_deal_record);
        // The height argument is in pixels, not dp, so the indicator line looks thinner on denser
        // screens.
        tabLayout.setSelectedTabIndicatorHeight(3);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        viewPager = (ViewPager) findViewById(R.id.view_pager_deal_record);
        viewPager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), fragmentList, tabTitleList));
        // This is called after setAdapter, so the tabs are created from the adapter that was given
        // tabTitleList for its labels.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
        }
    }

    /**
     * 启动自身
     *
     * @param context
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DealRecordActivity.class);
        context.startActivity(intent);
    }
}
