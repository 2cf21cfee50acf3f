/*
 * Hosts four game list pages in a ViewPager under a four-tab header, keeping the tab highlight and
 * a slider bar under the selected tab in step with the page. Taps on a tab and swipes both end in
 * resetImgs, which recolors the tab texts, swaps the tab icons and moves the slider by the tab
 * width. Tab widths are zero until layout, so a one-shot global layout listener reads the first
 * tab's position and posts to mHandler, which sizes the slider once widths are known. initView
 * must run before initData, because the pager and tab views are looked up there.
 */
package com.eldenix.gamebox.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Static, so the pager is shared by every instance and by any code reading
	 * GameFragment.viewPager; each onCreateView replaces it.
	 */
	public static ViewPager viewPager;//游戏模块主布局

	private List<Fragment> mFragments;
	private ListView game_gv_sort;
	private FragmentPagerAdapter mAdapter;

	//标题栏
	private TextView tv1, tv2, tv3, tv4;
	private ImageView iv_1, iv_2, iv_3, iv_4;
	private LinearLayout ll_1, ll_2, ll_3, ll_4;
	private View v_slider;

	/**
	 * Tab ids map to pages 0 to 3 in the order the fragments are added in initData; resetImgs is
	 * called directly here, and a page change reaches it again through onPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_1:
				resetImgs(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_2:
				resetImgs(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.ll_3:
				resetImgs(2);
				viewPager.setCurrentItem(2);
				break;
			case R.id.ll_4:
				resetImgs(3);
				viewPager.setCurrentItem(3);
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		context = getActivity();
		fragment_view = inflater.inflate(R.layout.fragment_game, container, false);
		initView();//初始化控件
		initData();//获取数据
		return fragment_view;
	}
	
	

	private void initData() {
		mFragments = new ArrayList<>();
		mFragments.add(new AllGameFragment());
		mFragments.add(new HotGameFragment());
		mFragments.add(new NewGameFragment());
		mFragments.add(new MessageFragment());
		// The pager adapter hands out the same four instances kept in mFragments rather than
		// creating new ones per position.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		viewPager.setAdapter(mAdapter);
		// A limit of 4 with only four pages keeps every other page alive once created, so swiping
		// back does not rebuild them.
		viewPager.setOffscreenPageLimit(4);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				resetImgs(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initView() {
		viewPager = (ViewPager) fragment_view.findViewById(R.id.vp_game);

		tv1 = (TextView) fragment_view.findViewById(R.id.tv_1);
		tv2 = (TextView) fragment_view.findViewById(R.id.tv_2);
		tv3 = (TextView) fragment_view.findViewById(R.id.tv_3);
		tv4 = (TextView) fragment_view.findViewById(R.id.tv_4);

		iv_1 = (ImageView) fragment_view.findViewById(R.id.iv_1);
		iv_2 = (ImageView) fragment_view.findViewById(R.id.iv_2);
		iv_3 = (ImageView) fragment_view.findViewById(R.id.iv_3);
		iv_4 = (ImageView) fragment_view.findViewById(R.id.iv_4);

		ll_1 = (LinearLayout) fragment_view.findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) fragment_view.findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) fragment_view.findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) fragment_view.findViewById(R.id.ll_4);

		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);


		game_gv_sort = (ListView) fragment_view.findViewById(R.id.game_gv_sort);

		v_slider = fragment_view.findViewById(R.id.v_slider);
		// ll_1 has not been laid out yet, so getWidth is 0 and the slider gets width 0 and a left
		// margin of 1 until mHandler corrects it.
		resetImgs(0);
		ll_1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				sliderLeft = ll_1.getLeft();
				mHandler.sendEmptyMessage(0);
				// The listener removes itself after the first layout, so later layouts do not move
				// the slider back to the first tab.
				ll_1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Left edge of the first tab inside its parent, captured on first layout and read by mHandler.
	 */
	private int sliderLeft;
	/**
	 * Applies the measured first-tab width and left edge to the slider; the message is queued, so
	 * this runs after the layout callback that sent it returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
			params.width = ll_1.getWidth();
			params.leftMargin = sliderLeft;
			v_slider.setLayoutParams(params);
		}
	};

	/**
	 * The slider's left margin is the tab index times the first tab's width plus 1, which treats
	 * all tabs as equally wide: with tabs 270 px wide, position 2 gives 2 × 270 + 1 = 541. The
	 * chosen tab gets common_green_title text and its selected icon, the rest #333333 and normal
	 * icons; a position outside 0 to 3 matches no case and only moves the slider.
	 */
	public void resetImgs(int position){
		int currentMargin = position * ll_1.getWidth() + 1;
		LogUtils.e("字符左边距离"+position+"---"+currentMargin);
		switch (position) {
			case 0:
				tv1.setTextColor(getResources().getColor(R.color.common_green_title));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#333333"));
				iv_1.setImageResource(R.mipmap.wan_allgame_selected);
				iv_2.setImageResource(R.mipmap.hot_normal);
				iv_3.setImageResource(R.mipmap.top_normal);
				iv_4.setImageResource(R.mipmap.server_normal);
				break;
			case 1:
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(getResources().getColor(R.color.common_green_title));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#333333"));
				iv_1.setImageResource(R.mipmap.wan_allgame_normal);
				iv_2.setImageResource(R.mipmap.hot_select);
				iv_3.setImageResource(R.mipmap.top_normal);
				iv_4.setImageResource(R.mipmap.server_normal);
				break;
			case 2:
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(getResources().getColor(R.color.common_green_title));
				tv4.setTextColor(Color.parseColor("#333333"));
				iv_1.setImageResource(R.mipmap.wan_allgame_normal);
				iv_2.setImageResource(R.mipmap.hot_normal);
				iv_3.setImageResource(R.mipmap.top_select);
				iv_4.setImageResource(R.mipmap.server_normal);
				break;
			case 3:
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(getResources().getColor(R.color.common_green_title));
				iv_1.setImageResource(R.mipmap.wan_allgame_normal);
				iv_2.setImageResource(R.mipmap.hot_normal);
				iv_3.setImageResource(R.mipmap.top_normal);
				iv_4.setImageResource(R.mipmap.server_select);
				break;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v_slider.getLayoutParams();
		params.width = ll_1.getWidth();
		params.leftMargin = currentMargin;
		v_slider.setLayoutParams(params);
	}

}
