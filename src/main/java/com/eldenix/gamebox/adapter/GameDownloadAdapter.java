/*
 * Lists download tasks and keeps each row up to date while its download runs. convert binds a task
 * to a row and registers a ListDownloadListener for it. The listener repaints the row through
 * updateUI on progress and on finish, and starts the APK install when the download completes. One
 * String tag, made from this adapter's random prefix and the task's own tag, is given to both the
 * listener and the holder. A listener acts only while its holder still carries that same tag
 * object, so a recycled row ignores callbacks from a task it no longer shows.
 */
package com.eldenix.gamebox.adapter;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ApkModel;
import com.eldenix.gamebox.util.APPUtil;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class GameDownloadAdapter extends BaseQuickAdapter<DownloadTask, GameDownloadAdapter.GDViewHolder>{
    /**
     * This flag is read in updateUI, so changing it affects only rows bound or updated afterwards.
     */
    private boolean mShowDelete = false;//是否显示删除
    /**
     * The prefix is random for each adapter instance, so two lists showing the same task build
     * different tags.
     */
    private final String mTagPrefix = UUID.randomUUID().toString();//本列表的监听标记

    public GameDownloadAdapter(int layoutResId, List<DownloadTask> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(GDViewHolder helper, DownloadTask item) {
        // Both binding and updateUI assume that extra1 of every task's progress holds an ApkModel.
        ApkModel apk = (ApkModel) item.progress.extra1;
        Glide.with(mContext).load(apk.iconUrl).error(R.mipmap.no_png).into(helper.imageViewLogo);
        helper.textViewName.setText(apk.name);
        // The row's button is reported through the base adapter's child-click callback, not
        // handled here.
        helper.addOnClickListener(R.id.text_button);

        //update ui
        helper.updateUI(item.progress);

        //register listener: the tag is the same on every bind of this task in this list, so the
        //new listener replaces the one registered before instead of adding another
        String tag = genTag(item.progress.tag);
        item.register(new ListDownloadListener(tag, helper));
        // The holder must get the same String instance that was given to the listener. The
        // listener compares the two with ==, not equals.
        helper.setTag(tag);

    }

    /**是否显示删除按钮*/
    public void setShowDelete(boolean showDelete){
        // When this is true, the button reads "删除" whatever the download status is.
        this.mShowDelete = showDelete;
    }

    private String genTag(String tag) {
        return mTagPrefix + "_" + tag;
    }

    /**
     * Each listener holds the holder it was created for. Because holders are reused, its tag check
     * decides whether that holder still shows this task.
     */
    private class ListDownloadListener extends DownloadListener {
        private GDViewHolder holder;

        ListDownloadListener(Object tag, GDViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // The comparison is by reference. Rebinding the holder, even to the same task, stores
            // a new string from genTag, which turns the old listener's updates into no-ops.
            if (tag == holder.getTag()) {
                holder.updateUI(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null){
                // The error is only printed here. The row's error text comes from updateUI when
                // the status is next shown.
                throwable.printStackTrace();
            }

        }

        @Override
        public void onFinish(File file, Progress progress) {
            // The install starts only while the row still shows this task, and it uses the file
            // path held in the progress, not the file argument.
            if (tag == holder.getTag()) {
                holder.updateUI(progress);
                APPUtil.installApk(mContext,new File(progress.filePath));
            }

        }

        @Override
        public void onRemove(Progress progress) {
        }

    }

    class GDViewHolder extends BaseViewHolder{

        @BindView(R.id.image_logo)
        ImageView imageViewLogo;
        @BindView(R.id.text_name)
        TextView textViewName;
        @BindView(R.id.text_size)
        TextView textViewSize;
        @BindView(R.id.text_status)
        TextView textViewStatus;
        @BindView(R.id.text_button)
        TextView textViewButton;
        @BindView(R.id.progressbar)
        ProgressBar progressBar;

        private String tag;

        public GDViewHolder(View view){
            super(view);
            // The fields annotated with BindView are filled from the row view here, through
            // ButterKnife.
            ButterKnife.bind(this, itemView);
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        /**更新item 状态
         * @param progress 任务状态
         * */
        public void updateUI(Progress progress){
            ApkModel apk = (ApkModel) progress.extra1;
            // The size text is the current and total sizes, each formatted, with a slash between
            // them. For example, 1 MB of 10 MB becomes something like "1.00 MB/10.00 MB".
            textViewSize.setText(Formatter.formatFileSize(mContext, progress.currentSize) + "/" + Formatter.formatFileSize(mContext, progress.totalSize));
            // Any other status value leaves the previous texts.
            switch (progress.status){
                case Progress.NONE:
                    textViewStatus.setText("停止");
                    textViewButton.setText("下载");
                    break;
                case Progress.WAITING:
                    textViewStatus.setText("等待中");
                    textViewButton.setText("等待");
                    break;
                case Progress.LOADING:
                    // During loading, the status line shows the current speed as a size per
                    // second.
                    String fileSize = Formatter.formatFileSize(mContext, progress.speed);
                    textViewStatus.setText(String.format("%s/s", fileSize));
                    textViewButton.setText("暂停");
                    break;
                case Progress.PAUSE:
                    textViewStatus.setText("暂停中");
                    textViewButton.setText("继续");
                    break;
                case Progress.ERROR:
                    textViewStatus.setText("下载出错");
                    textViewButton.setText("下载");
                    break;
                case Progress.FINISH:
                    // A finished task checks whether its file is still on disk and whether the
                    // package is already installed. Installed apps get "打开" in both cases. A
                    // missing file on an app that is not installed offers "下载" again.
                    if(APPUtil.isApkFileExit(progress.filePath)){
                        textViewStatus.setText("下载完成");
                        if (APPUtil.isAPPInstalled(mContext, apk.packagename)) {
                            textViewButton.setText("打开");
                        }else{
                            textViewButton.setText("安装");
                        }
                    }else{
                        textViewStatus.setText("文件已删除");
                        if (APPUtil.isAPPInstalled(mContext, apk.packagename)) {
                            textViewButton.setText("打开");
                        }else{
                            textViewButton.setText("下载");
                        }
                    }
                    break;
            }
            // The fraction is scaled to a range of 10000 so the bar keeps four digits of
            // precision. For example, a fraction of 0.4567 sets the bar to 4567.
            progressBar.setMax(10000);
            progressBar.setProgress((int) (progress.fraction * 10000));
            // This check comes after the switch, so it overrides whatever button text the status
            // chose.
            if (mShowDelete){
                textViewButton.setText("删除");
            }

        }

    }
}
