/*
 * Shows a vertical list of message entries for one game, fetched from the network by game id;
 * tapping an entry opens MessageDetailsActivity with that entry's open URL. The id travels from
 * getInstance through the fragment arguments into onCreate. onCreateView must find the
 * RecyclerView in initView before initData starts the request, because the response callback sets
 * the adapter on it.
 */
package com.eldenix.gamebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameDetailsMessageAdapter;
import com.eldenix.gamebox.domain.MessageNewsResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.MessageDetailsActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;

import okhttp3.Request;

public class GameDetialsMessageFragment extends BaseFragment {
	private String gid;
	private RecyclerView recyclerView;
	private GameDetailsMessageAdapter adapter;
	private LinearLayoutManager mLayoutManager;// 内容区域布局管理器

	/**
	 * Keeps gid in the arguments Bundle rather than only in a field, so the framework restores it
	 * when it recreates the fragment; onCreate reads it back under the same "gid" key.
	 */
	public static Fragment getInstance(String gid) {
		GameDetialsMessageFragment f = new GameDetialsMessageFragment();
		Bundle bd = new Bundle();
		bd.putString("gid", gid);
		f.setArguments(bd);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			gid = arguments.getString("gid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_view = inflater.inflate(R.layout.gamedetail_gift_layout, container, false);
		context = getActivity();
		initView();
		initData();
		return fragment_view;
	}

	private void initData() {
		NetWork.getInstance().getGameDetailsMessageUrl(gid, APPUtil.getAgentId(context), MyApplication.phoneType,
				new OkHttpClientManager.ResultCallback<MessageNewsResult>() {

					@Override
					public void onResponse(final MessageNewsResult response) {
						// A null response or a null list leaves the list empty, and onError does
						// nothing, so a failed request shows no messages.
						if (response != null) {
							if (response.getLists() != null) {
								// A new adapter is built for each response; the click handler
								// looks the position up in the same response the adapter was built
								// from.
								adapter = new GameDetailsMessageAdapter(response);
								adapter.setOnClickListener(new GameDetailsMessageAdapter.OnItemClickListener() {
									@Override
									public void onItemClick(View v, int position) {
										Intent intent = new Intent(getActivity(),MessageDetailsActivity.class);
										intent.putExtra("url", response.getLists().get(position).getOpenurl());
										startActivity(intent);
									}
								});
								recyclerView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {
					}
				});
	}

	private void initView() {
		recyclerView = (RecyclerView) fragment_view.findViewById(R.id.gift_rv_game);
		recyclerView.setFocusable(false);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
	}
}
