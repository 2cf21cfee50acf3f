/*
 * Template base for fragments. onCreateView inflates the layout id a subclass returns from
 * setLayout, keeps the root in mView and passes it to dealView for setup, so subclasses supply
 * only those two methods.
 */
package com.eldenix.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WishesBaseFragment extends BaseFragment {


    protected static final String TAG = "BaseFragment";

    /**
     * mActivity is set from getActivity on each view creation. mContext is set only when a
     * container is given, so it stays null for a fragment created without a parent view.
     */
    protected FragmentActivity mActivity;
    protected Context mContext;

    private View mView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        if (container != null) {
            mContext = container.getContext();
        }
        mView = inflater.inflate(setLayout(), container, false);
        dealView(mView);
        return mView;
    }

    protected abstract int setLayout();

    /**
     * Looks up a child of the inflated root and returns null for View.NO_ID. mView is assigned
     * just before dealView, so calls are valid from dealView onward.
     */
    protected <V extends View> V findViewById(int id) {
        if (id == View.NO_ID) {
            return null;
        }
        return mView.findViewById(id);
    }

    protected abstract void dealView(View view);
}
