/*
 * Game management screen with three tabs. The first tab lists the tasks from OkDownload.getAllTask
 * in a RecyclerView; the other two replace a frame with a NotInstalledFragment or a
 * DownloadFragment. The activity and the adapter share the tasks list, so removing an entry and
 * notifying the adapter keeps the rows in step. An edit toggle switches a row button from
 * controlling its download to deleting it. Otherwise the button pauses, resumes, installs or
 * launches, depending on the task's progress status.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameDownloadAdapter;
import com.eldenix.gamebox.domain.ApkModel;
import com.eldenix.gamebox.fragment.DownloadFragment;
import com.eldenix.gamebox.fragment.NotInstalledFragment;
import com.eldenix.gamebox.util.APPUtil;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * 游戏管理：下载任务列表（暂停、继续、安装、打开、删除），未安装的安装包和已安装的游戏
 */
public class GameDownloadActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tv_downloading, tv_notinstalled, tv_installed, text_edit;
    private RecyclerView recyclerView;
    private FrameLayout fl_download;
    private GameDownloadAdapter adapter;
    /**
     * Shared with the adapter; adapter positions index this list directly, which onClickButton
     * relies on.
     */
    private List<DownloadTask> tasks;
    /**
     * When true, a row button deletes its task instead of controlling it; text_edit toggles it.
     */
    private boolean showDelete = false;

    public static void startself(Context context) {
        context.startActivity(new Intent(context, GameDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_download);
        APPUtil.settoolbar(getWindow(), this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        text_edit = (TextView) findViewById(R.id.text_edit);
        text_edit.setOnClickListener(this);
        tv_downloading = (TextView) findViewById(R.id.tv_downloading);
        tv_notinstalled = (TextView) findViewById(R.id.tv_notinstalled);
        tv_installed = (TextView) findViewById(R.id.tv_installed);
        tv_downloading.setOnClickListener(this);
        tv_notinstalled.setOnClickListener(this);
        tv_installed.setOnClickListener(this);
        fl_download = (FrameLayout) findViewById(R.id.fl_download);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tasks = OkDownload.getInstance().getAllTask();
        adapter = new GameDownloadAdapter(R.layout.item_game_download, tasks);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                onClickButton(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Starts on the list tab; selectTab(0) returns before any fragment transaction.
        selectTab(0);
    }

    /**
     * 行按钮：按任务状态暂停、继续、安装、打开，编辑状态下删除任务和文件
     */
    private void onClickButton(int position) {
        DownloadTask task = tasks.get(position);
        if (showDelete) {
            // remove(true) also deletes the downloaded file. The entry is then dropped from the
            // shared list, and all rows are rebound because the later positions shift down by one.
            task.remove(true);
            tasks.remove(position);
            adapter.notifyDataSetChanged();
            return;
        }
        Progress progress = task.progress;
        // The cast expects extra1 to hold an ApkModel; only the FINISH branch reads it.
        ApkModel apk = (ApkModel) progress.extra1;
        switch (progress.status) {
            // Waiting or running tasks are paused, and any other non-finished status falls to
            // default and is started, so the button toggles between pause and resume.
            case Progress.WAITING:
            case Progress.LOADING:
                task.pause();
                break;
            case Progress.FINISH:
                // For a finished task the order is: open the app if it is installed, else install
                // the file if it still exists, else download again.
                if (APPUtil.isAPPInstalled(this, apk.packagename)) {
                    APPUtil.openOtherApp(this, apk.packagename);
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    APPUtil.installApk(this, new File(progress.filePath));
                } else {
                    task.start();
                }
                break;
            default:
                task.start();
                break;
        }
        // Rebinds just this row so it reflects the action taken.
        adapter.notifyItemChanged(position);
    }

    /**
     * Index 0 shows the list and the edit button and hides the frame. Indexes 1 and 2 do the
     * reverse and replace the frame with a newly built fragment on every tap, so tapping tab 2
     * twice builds two DownloadFragment instances in turn.
     */
    private void selectTab(int index) {
        tv_downloading.setTextColor(index == 0 ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#000000"));
        tv_notinstalled.setTextColor(index == 1 ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#000000"));
        tv_installed.setTextColor(index == 2 ? getResources().getColor(R.color.colorPrimary) : Color.parseColor("#000000"));
        recyclerView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        text_edit.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        fl_download.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        if (index == 0) {
            return;
        }
        Fragment fragment = index == 1 ? new NotInstalledFragment() : new DownloadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_download, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.text_edit:
                // While editing, the button reads 完成, and it reads 编辑 otherwise; all rows are
                // rebound so their delete controls appear or disappear.
                showDelete = !showDelete;
                text_edit.setText(showDelete ? "完成" : "编辑");
                adapter.setShowDelete(showDelete);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_downloading:
                selectTab(0);
                break;
            case R.id.tv_notinstalled:
                selectTab(1);
                break;
            case R.id.tv_installed:
                selectTab(2);
                break;
        }
    }
}
