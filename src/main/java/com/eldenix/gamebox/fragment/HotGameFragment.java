/*
 * Shows the hot games list as a vertical RecyclerView, fetched page by page with pull-to-refresh
 * and load-more; tapping a row opens GameDetailsLIActivity with that game's id. Page 1 is
 * requested in onCreate, before the view exists, and getData appends each page's items to datas
 * and notifies the adapter built on that list. pagecode and listSize are shared by the load-more,
 * refresh and network callbacks: load-more raises pagecode, refresh resets it to 1 and clears
 * datas, and a failed request lowers it.
 */
package com.eldenix.gamebox.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameAdapter;
import com.eldenix.gamebox.domain.AllGameResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.GameDetailsLIActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HotGameFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private GameAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Context context;
	private List<AllGameResult.ListsBean> datas;
	private LinearLayoutManager mLayoutManager;// 内容区域布局管理器
	private int lastVisibleItem = 0;
	private boolean isDataOver = false;// 是否已到最后一页
	private int listSize = 0;
	public static String gid = "";
	private DownloadManager downloadmanager = null;
	public static Double downloadPercent = 0.0;// 下载进度百分比
	private String type = "re";
	public int positionItem;
	private long lastDownloadId = 0;
	boolean isCompelete = false;
	boolean isRegister = false;
	/**
	 * edition is kept in a field on the new instance, not in the arguments Bundle.
	 */
	public static HotGameFragment getInstance(String edition){
		HotGameFragment hotGameFragment = new HotGameFragment();
		hotGameFragment.setEdition(edition);
		return hotGameFragment;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	private String edition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		datas = new ArrayList<>();
		// The first page is requested as soon as the fragment is created, using pagecode's initial
		// value of 1.
		getData(pagecode);
	}

	private int pagecode = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		fragment_view = inflater.inflate(R.layout.fragment_new_server, null);
		recyclerView = (RecyclerView) fragment_view.findViewById(R.id.rv_newserver);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(null);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new GameAdapter(R.layout.game_item, datas);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The position indexes datas, the same list handed to GameAdapter.
				GameDetailsLIActivity.startSelf(context, datas.get(position).getId());
			}
		});
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// The check waits 2000 ms before acting. If the last page received had fewer than
				// 6 items, loading ends; with 10 items pagecode goes from 1 to 2 and page 2 is
				// fetched, with 4 items loadMoreEnd is called.
				recyclerView.postDelayed(new Runnable() {
					                         @Override
					                         public void run() {
						                         if (listSize < 6) {
							                         adapter.loadMoreEnd();
						                         } else {
							                         pagecode++;
																			 getData(pagecode);
																			 // loadMoreComplete is called right after the request
																			 // is sent, not when its response arrives.
																			 adapter.loadMoreComplete();
						                         }
					                         }
				                         }
						, 2000);
			}
		});
		recyclerView.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) fragment_view.findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtils.e("swipeRefreshLayout刷新");
				// Refresh starts over: the list is emptied and shown empty before page 1 is asked
				// for again.
				isDataOver = false;
				pagecode = 1;
				datas.clear();
				adapter.notifyDataSetChanged();
				getData(pagecode);
			}
		});

		return fragment_view;
	}

	private void getData(final int pageCode) {
		NetWork.getInstance().requestHotGameUrl(MyApplication.phoneType,
				APPUtil.getAgentId(context), MyApplication.imei, pageCode, new OkHttpClientManager.ResultCallback<AllGameResult>() {

					@Override
					public void onResponse(AllGameResult allGameResult) {
						if (allGameResult == null || allGameResult.getLists() == null){
							return;
						}
						// Reaching the final page sets isDataOver, which only the refresh listener
						// clears.
						if (allGameResult.getTotal_page() == allGameResult.getNow_page()) {
							isDataOver = true;
						}
						// listSize controls whether loading more continues.
						listSize = allGameResult.getLists().size();
						datas.addAll(allGameResult.getLists());
						adapter.notifyDataSetChanged();
						// Turns off the pull-to-refresh spinner whether this response came from a
						// refresh, the first load or a load-more.
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onError(Request request, Exception e) {
						// The page that failed is asked for again by the next load-more.
						if (pageCode > 1) {
							// Example: if the request for page 3 fails, pagecode drops to 2 and
							// the next load-more raises it back to 3; page 1 is never lowered to
							// 0.
							pagecode--;
						}
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}
}
