/*
 * Inflates the download layout and finds its ListView, then prepares an empty data list and stores
 * the hosting activity as the context. No adapter is attached in onCreateView, so the list shows
 * nothing from this code.
 */
package com.eldenix.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.ListDownloadedAdapter;
import com.eldenix.gamebox.domain.MyAppInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends Fragment {

	private View view ;
	private ListView listView ;
	private ListDownloadedAdapter adapter ;
	private Context context ;
	private List<MyAppInfo> datas ;
	/**
	 * Public Handler created when the fragment object is constructed, bound to the Looper of the
	 * constructing thread.
	 */
	public Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_download, container, false);
		listView = (ListView) view.findViewById(R.id.lv_download) ;
		datas = new ArrayList<MyAppInfo>() ;
		context = getActivity() ;
		return view ;
	}

}
