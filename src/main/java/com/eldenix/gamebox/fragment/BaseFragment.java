/*
 * Base for the app's fragments: subclasses keep their inflated root in fragment_view and the host
 * activity in context, compare response codes with SUCCED, and can read L, which is set from
 * AndroidVersionUtils.overLollipop().
 */
package com.eldenix.gamebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldenix.gamebox.util.AndroidVersionUtils;

public class BaseFragment extends Fragment {
    public View fragment_view;
    public Activity context;
    public String SUCCED = "1";
    public boolean L = AndroidVersionUtils.overLollipop();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
