/*
 * Shows a swipeable pager of images in one of two modes, chosen by the boolean "flag" intent
 * extra. When the flag is true, it records that the first-install guide has been seen and builds
 * three ImageViews from bundled drawables, shown through a plain PagerAdapter. In that mode
 * tv_slide gets its click handler, which calls Util.skip with SplishActivity, only after the pager
 * reaches page 2. When the flag is false, it wraps each URL from the "imgurl" extra in an
 * ImageFragment, pages through them with a FragmentPagerAdapter and opens at the "index" extra.
 * With no URLs it goes straight to Util.skip instead.
 */
package com.eldenix.gamebox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.db.SaveUserInfoManager;
import com.eldenix.gamebox.fragment.ImageFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends FragmentActivity{
    private ViewPager image_vp;
    /**
     * One fragment per URL, in URL order; used only in URL mode, and the adapter indexes it by
     * page position.
     */
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private String imageUrls[];
    private TextView tv_slide;
    /**
     * True selects the three-page guide mode; read from the "flag" extra, defaulting to false.
     */
    private boolean isShow3;
    /**
     * Pages of the guide mode; the PagerAdapter indexes this list by position, so list order is
     * page order.
     */
    private List<View> viewList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        APPUtil.settoolbar(getWindow(),this);
        isShow3=getIntent().getBooleanExtra("flag",false);
        mFragments = new ArrayList<>();
        viewList=new ArrayList<>();
        image_vp= (ViewPager) findViewById(R.id.image_vp);
        tv_slide= (TextView) findViewById(R.id.tv_slide);
        if(isShow3) {
            // Stores the string "false", not a boolean; SplishActivity compares it as text.
            SaveUserInfoManager.getInstance(this).save("isFirstInstalled", "false");
            // Builds exactly three pages, using a01 for i=0 and a02 for i=1; the last branch also
            // makes tv_slide visible during setup, so it is visible on every page, not just the
            // last.
            for(int i=0;i<3;i++){
                if(i==0){
                    ImageView imageView=new ImageView(this);
                    imageView.setBackgroundResource(R.mipmap.a01);
                    viewList.add(imageView);
                }else if (i==1){
                    ImageView imageView=new ImageView(this);
                    imageView.setBackgroundResource(R.mipmap.a02);
                    viewList.add(imageView);
                }else{
                    tv_slide.setVisibility(View.VISIBLE);
                    ImageView imageView=new ImageView(this);
                    imageView.setBackgroundResource(R.mipmap.a03);
                    viewList.add(imageView);
                }
            }
            // The adapter adds and removes the same View objects held in viewList instead of
            // creating new ones, and instantiateItem returns the view itself, which is why
            // isViewFromObject can compare by identity.
            image_vp.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return viewList.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removing the view when its page leaves the cached range lets it be added
                    // again later; adding a view that still has a parent would throw.
                    container.removeView(viewList.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Nothing clears the handler once it is attached, so tv_slide stays clickable after
            // the user swipes back from the last page.
            image_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled reports the leftmost visible page, so this fires while page 2
                    // is showing or being dragged, attaching a fresh handler on each call.
                    if (position==2){
                        tv_slide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position==2){
                                    Util.skip(ImageActivity.this,SplishActivity.class);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Covers reaching page 2 through a completed selection as well, so the handler
                    // is set whichever callback arrives first.
                    if (position==2) {
                        tv_slide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position==2){
                                    Util.skip(ImageActivity.this,SplishActivity.class);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else{
            imageUrls = getIntent().getStringArrayExtra("imgurl");
            // A missing or empty array leaves nothing to page, so it hands off to Util.skip and
            // returns before any adapter is built.
            if (imageUrls==null||imageUrls.length==0){
                Util.skip(ImageActivity.this,SplishActivity.class);
                return;
            }
        for (int i=0;i<imageUrls.length;i++)
        {
            mFragments.add(ImageFragment.getInstance(imageUrls[i]));
        }

        // Returns the prebuilt fragments from mFragments, so getCount must match that list's size.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                LogUtils.e("实例化fragment"+position);
                // The superclass reuses a fragment already held by the FragmentManager for this
                // position and calls getItem only when there is none.
                return super.instantiateItem(container, position);
            }
        };

            image_vp.setAdapter(mAdapter);
            // Defaults to page 0 when "index" is absent; ViewPager clamps an out-of-range index
            // into 0..count-1.
            image_vp.setCurrentItem(getIntent().getIntExtra("index",0));
        }

    }
}
