/*
 * Shows a single network image as one page of an image viewer. getInstance stores the image
 * address in the fragment arguments, and onCreate reads it back into url. onCreateView then
 * inflates the layout and has Glide load that address into the layout's ImageView. Because
 * Glide.with(this) is bound to the fragment, the load follows the fragment's lifecycle.
 */
package com.eldenix.gamebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;

/**
 * 大图浏览的一页，显示一张网络图片
 */
public class ImageFragment extends BaseFragment {
    /**
     * Stays null if the fragment has no arguments bundle.
     */
    private String url;

    public static Fragment getInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        // Passing the address through arguments, not a constructor, lets the system rebuild the
        // fragment with it after recreation.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = (ImageView) fragment_view.findViewById(R.id.image_fragment);
        Glide.with(this).load(url).into(imageView);
        return fragment_view;
    }
}
