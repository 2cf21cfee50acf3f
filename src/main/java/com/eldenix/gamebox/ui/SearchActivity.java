/*
 * Lists games in a RecyclerView, first filled with the full list from requestAllSearchUrl and then
 * replaced by the results of a keyword search. Both network callbacks write into the same data
 * list that SearchAdapter was built with, then notify the adapter, so initView creates the list
 * before the adapter. Tapping a row opens GameDetailsLIActivity with that row's id, and the back
 * button hides the soft keyboard before finishing.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.SearchAdapter;
import com.eldenix.gamebox.domain.AllSearchResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchActivity extends Activity implements View.OnClickListener {
	private SimpleDraweeView ll_allsearch_sdv;
	private TextView tv_allsearch_tv;
	private TextView tv_seach;
	boolean isRegister = false;
	private DownloadManager downloadmanager = null;
	boolean isCompelete = false;
	private long lastDownloadId;
	/**
	 * The list the adapter is built with; only the two network callbacks change it, each on its
	 * own response.
	 */
	private List<AllSearchResult> data;
	private boolean isDataOver = false;
	private String gameName;
	private SearchAdapter adapter;
	private Thread downloadThread = null;
	private boolean running = true;
	private boolean canDownload = true;
	private Context context;
	private RecyclerView rlv_search_content;
	private EditText et_charge_title;
	private ImageView iv_back;
	private ImageView iv_ingame;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		initView();
		APPUtil.settoolbar(getWindow(),this);
	}


	private void initView() {
		data = new ArrayList<>();

		tv_seach = (TextView) findViewById(R.id.tv_seach);
		rlv_search_content = (RecyclerView) findViewById(R.id.rlv_search_content);
		// Turns off RecyclerView's default item animations, so the notify calls redraw rows
		// without animating them.
		rlv_search_content.setItemAnimator(null);

		et_charge_title = (EditText) findViewById(R.id.et_charge_title);
		et_charge_title.setVisibility(View.VISIBLE);

		ll_allsearch_sdv = (SimpleDraweeView) findViewById(R.id.game_item_sdv);
		tv_allsearch_tv = (TextView) findViewById(R.id.tv_console);
		iv_ingame = (ImageView) findViewById(R.id.iv_ingame);
		iv_ingame.setVisibility(View.VISIBLE);
		iv_ingame.setOnClickListener(this);


		iv_back = (ImageView) findViewById(R.id.tv_back);
		iv_back.setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rlv_search_content.setLayoutManager(linearLayoutManager);


		// The adapter is built with data, which the callbacks fill in place and then follow with
		// notify calls.
		adapter = new SearchAdapter(data, SearchActivity.this);
//		 设置item的点击事件
		adapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, AllSearchResult data) {

				Intent intent = new Intent(SearchActivity.this, GameDetailsLIActivity.class);
				// Only the game id is passed on, under the "gid" key.
				intent.putExtra("gid", data.getId());
				startActivity(intent);

			}
		});
		rlv_search_content.setAdapter(adapter);

		// Loads the initial list; this is its only call, so data is still empty when the callback
		// appends to it.
		getData();

	}


	private void getData() {
		NetWork.getInstance().requestAllSearchUrl(new OkHttpClientManager.ResultCallback<List<AllSearchResult>>() {
			@Override
			public void onResponse(List<AllSearchResult> response) {
				// Appends to data without clearing it first.
				for (int i = 0; i < response.size(); i++) {
					data.add(response.get(i));
				}
				adapter.notifyDataSetChanged();
				adapter.notifyItemRemoved(adapter.getItemCount());
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				// The focused view supplies the window token that hideSoftInputFromWindow needs;
				// with no focused view the keyboard step is skipped.
				if (getCurrentFocus() != null) { // 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
				break;
			case R.id.iv_ingame:
				tv_allsearch_tv.setVisibility(View.GONE);
				tv_seach.setText("搜索结果：");
				// Sends the search box text as typed, without trimming.
				NetWork.getInstance().requestSearchUrl(et_charge_title.getText().toString(), new OkHttpClientManager.ResultCallback<List<AllSearchResult>>() {

					@Override
					public void onResponse(List<AllSearchResult> response) {
						// The list is cleared before the null check; with a null response the
						// adapter is notified so the old rows leave the screen.
						data.clear();
						if (response == null) {
							adapter.notifyDataSetChanged();
							tv_allsearch_tv.setVisibility(View.VISIBLE);
							tv_allsearch_tv.setText("没有搜索到这个游戏！");
						} else {
							for (int i = 0; i < response.size(); i++) {
								data.add(response.get(i));
							}
							adapter.notifyDataSetChanged();
							adapter.notifyItemRemoved(adapter.getItemCount());
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// The old rows stay under this message, because data is cleared only in
						// onResponse.
						tv_allsearch_tv.setVisibility(View.VISIBLE);
						tv_allsearch_tv.setText("没有搜索到这个游戏！");
					}
				});
				break;
		}
	}


	public static String gid = "";
	public static Double downloadPercent = 0.0;
	public int positionItem;



}
