/*
 * Inflates the download layout and lists the downloaded games (the APKs in the Download folder)
 * that are installed, with their names and icons from the package manager.
 */
package com.eldenix.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.StorageApkUtil;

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
		PackageManager pm = context.getPackageManager();
		for (String name : StorageApkUtil.getFileName()) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(name, 0);
				datas.add(new MyAppInfo(info.loadLabel(pm).toString(), name, info.loadIcon(pm)));
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装的安装包不列出
			}
		}
		adapter = new ListDownloadedAdapter(datas, context);
		adapter.setOnItemButtonClickListener(new ListDownloadedAdapter.OnItemButtonClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				APPUtil.openOtherApp(context, datas.get(position).getAppName());
			}
		});
		adapter.setOnItemLongClickListener(new ListDownloadedAdapter.OnItemLongClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 长按卸载该游戏
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + datas.get(position).getAppName())));
			}
		});
		listView.setAdapter(adapter);
		return view ;
	}

}
