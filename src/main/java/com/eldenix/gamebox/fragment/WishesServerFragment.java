/*
 * Shows three PerOpenServiceFragment pages in a ViewPager, built with the codes TODAY, YESTERDAY
 * and HISTORY, and keeps them in step with a three-button RadioGroup. Tapping a button moves the
 * pager to that button's index. Swiping to a page checks the button at the same index in
 * radioButtonList. The order of button ids in that list must therefore match the order of
 * fragments given to the adapter.
 */
package com.eldenix.gamebox.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.CommonFragmentAdapter;
import com.eldenix.gamebox.util.OnPagerChangeListenerImp;

import java.util.ArrayList;
import java.util.List;

public class WishesServerFragment extends WishesBaseFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private ViewPager viewPagerService;
    /**
     * Codes passed to PerOpenServiceFragment.getInstance for each page. The pages sit at index 0,
     * 1 and 2 regardless of these values.
     */
    public static final int TODAY = 3;
    public static final int YESTERDAY = 2;
    public static final int HISTORY = 4;
    private List<Integer> radioButtonList;
    private RadioButton serviceToday;
    private RadioButton serviceImmediate;
    private RadioButton serviceHistory;
    private String edition;

    public WishesServerFragment() {
    }

    /**
     * Creates the fragment and stores edition directly on the field through setEdition.
     */
    public static WishesServerFragment getInstance(String edition) {
        WishesServerFragment fragment = new WishesServerFragment();
        fragment.setEdition(edition);
        return fragment;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_server;
    }

    @Override
    protected void dealView(View view) {
        radioButtonList = new ArrayList<>();
        radioGroup = findViewById(R.id.radio_group_service);
        radioButtonList.add(R.id.radio_button_today);
        radioButtonList.add(R.id.radio_button_immediate);
        radioButtonList.add(R.id.radio_button_history);
        // The first button is checked before the listener is attached. Attaching the listener
        // first would run onCheckedChanged while viewPagerService is still null.
        radioGroup.check(R.id.radio_button_today);
        radioGroup.setOnCheckedChangeListener(this);
        viewPagerService = findViewById(R.id.view_pager_open_service);
        List<PerOpenServiceFragment> fragments = new ArrayList<>();
        PerOpenServiceFragment todayFragment = PerOpenServiceFragment.getInstance(TODAY);
        PerOpenServiceFragment yesterdayFragment = PerOpenServiceFragment.getInstance(YESTERDAY);
        PerOpenServiceFragment historyFragment = PerOpenServiceFragment.getInstance(HISTORY);
        fragments.add(todayFragment);
        fragments.add(yesterdayFragment);
        fragments.add(historyFragment);
        viewPagerService.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(),fragments));
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed while swiping.
        viewPagerService.setOffscreenPageLimit(2);
        viewPagerService.addOnPageChangeListener(new OnPagerChangeListenerImp() {
            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching button, which fires onCheckedChanged and calls
                // setCurrentItem for the page already shown. The pager does not report that page
                // again, so the two listeners do not loop.
                radioGroup.check(radioButtonList.get(position));
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its page index. An unknown id leaves the pager where it is.
        switch (checkedId) {
            case R.id.radio_button_today:
                viewPagerService.setCurrentItem(0);
                break;
            case R.id.radio_button_immediate:
                viewPagerService.setCurrentItem(1);
                break;
            case R.id.radio_button_history:
                viewPagerService.setCurrentItem(2);
                break;
            default:
                break;
        }
    }
}
