/*
 * Lists package names returned by StorageApkUtil.getFileName and lets the user install or delete
 * each one. Each name maps to Downloads/<name>.apk, and both handlers build that path the same
 * way. A button tap passes the file to APPUtil.installApk, and a long press opens a confirm dialog
 * that deletes the file, drops the name from datas and refreshes the ListView. Both listeners read
 * datas by position, so it has to match the adapter's rows.
 */
package com.eldenix.gamebox.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.ListNotDownloadAdapter;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.StorageApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotInstalledFragment extends Fragment {

    private View view ;
    private Context context;
    private ListView listView;
    private List<String> datas;
    private ListNotDownloadAdapter adapter;
    public Handler mHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notinstalled_layout,container,false);
        listView = (ListView) view.findViewById(R.id.lv_download);
        datas = new ArrayList<String>();

        context = getActivity();
        // context is assigned before initAppList, which hands it to the adapter and to the dialog
        // builder.
        initAppList();
        return view;
    }

    private void initAppList() {
        // Replaces the empty list created in onCreateView with the names found in storage.
        datas = StorageApkUtil.getFileName();
        adapter = new ListNotDownloadAdapter(datas, context);

        adapter.setOnItemButtonClickListener(new ListNotDownloadAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Names are stored without the extension, so a name such as game resolves to the
                // public Downloads folder plus /game.apk.
                APPUtil.installApk(context, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+datas.get(position)+".apk"));

            }
        });

        adapter.setOnItemLongClickListener(new ListNotDownloadAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.mipmap.wancms_game_manager);
                builder.setTitle("删除游戏");
                builder.setMessage("确定删除?");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the file, then removes the name at the position captured when
                        // the dialog opened and redraws the list.
                        StorageApkUtil.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+datas.get(position)+".apk"),context);
                        Toast.makeText(context,"删除成功！",Toast.LENGTH_SHORT).show();
                        datas.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context,"您已经取消！",Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();

            }
        });
        listView.setAdapter(adapter);
    }
}
