/*
 * Hosts the rebate section as two swipeable pages, one for applying for a rebate and one for past
 * rebate records, under a toolbar whose left icon closes the screen. onCreate inflates the layout,
 * then initViews fills paired title and fragment lists, hands both to one pager adapter and links
 * the tab strip to the pager. The toolbar window styling is applied last, once the views exist.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.fragment.RebateApplyFragment;
import com.eldenix.gamebox.fragment.RebateRecordFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CommonFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class RebateActivity extends FragmentActivity implements View.OnClickListener{

    private TextView toolbarTitle;
    private ImageView toolbarLeft;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Indexed in step with stringList: index 0 is the apply page and index 1 the records page, so
     * both lists must always be added to in the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);
        initViews();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("返利");
        toolbarLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        toolbarLeft.setOnClickListener(this);
        stringList.add("申请返利");
        stringList.add("返利记录");

        fragmentList.add(new RebateApplyFragment());
        fragmentList.add(new RebateRecordFragment());
        tabLayout = (TabLayout) this.findViewById(R.id.tab_layout_event);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The height is given in pixels, so the indicator looks thinner on denser screens.
        tabLayout.setSelectedTabIndicatorHeight(10);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.colorPrimary));
        viewPager = (ViewPager) findViewById(R.id.view_pager_event);
        viewPager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), fragmentList, stringList));
        // Links both ways: tapping a tab pages the pager and swiping selects the tab. It runs
        // after setAdapter so the pager already holds its pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static void startSelf(Context context) {
        // Explicit intent with no extras, since this screen needs no input from the caller.
        context.startActivity(new Intent(context, RebateActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                finish();
                break;
            default:
                break;
        }
    }
}
