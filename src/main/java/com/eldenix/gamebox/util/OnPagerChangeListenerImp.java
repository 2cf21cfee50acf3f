/*
 * Abstract adapter for ViewPager.OnPageChangeListener whose three callbacks do nothing, so a
 * subclass overrides only the ones it needs.
 */
package com.eldenix.gamebox.util;

import android.support.v4.view.ViewPager;

/**
 * 空实现，按需重写
 */
public abstract class OnPagerChangeListenerImp implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
