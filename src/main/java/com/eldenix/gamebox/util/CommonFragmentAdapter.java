/*
 * Serves a fixed list of fragments to a ViewPager, one page per element in list order. Tab titles
 * can optionally come from a parallel string list, matched by position.
 */
package com.eldenix.gamebox.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter{
private List<T> mFragments;
//TAB标题
private List<String> mStrings;
public CommonFragmentAdapter(FragmentManager fm,List<T> list) {
        super(fm);
        this.mFragments = list;
        }

public CommonFragmentAdapter(FragmentManager fm,List<T> list,List<String> strings) {
        super(fm);
        this.mFragments = list;
        this.mStrings = strings;
        }

@Override
public Fragment getItem(int position) {
        return mFragments.get(position);
        }

@Override
public int getCount() {
        return mFragments.size();
        }

// 返回PageTitle
@Override
public CharSequence getPageTitle(int position) {
    // Titles are looked up by page index, so the string list needs an entry for every fragment.
    // Without a title list, the superclass default title is used.
    if(mStrings != null) {
        return mStrings.get(position);
    }
    return super.getPageTitle(position);
        }
}
