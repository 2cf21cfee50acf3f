/*
 * Lets the user write a comment on one game, whose id comes from the gid intent extra. Tapping
 * send trims the text and rejects an empty comment. It then disables the button and posts the
 * comment through GetDataImpl on an AsyncTask. When the task finishes, the reply's b text is shown
 * as a toast and the screen closes.
 */
package com.eldenix.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.WriteCommentResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.Util;

/**
 * 写评论：对游戏gid发表一条评论（不回复任何评论，pid为0）
 */
public class WriteCommentsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null if the starting intent has no gid extra; it is passed on unchanged.
     */
    private String gid;
    private EditText et_comment;
    private Button btn_send_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comments);
        initTitle(R.id.navigation_title, R.id.tv_back, "写评论");
        gid = getIntent().getStringExtra("gid");
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
        btn_send_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                final String text = et_comment.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected before any request is made.
                if ("".equals(text)) {
                    Util.toast(this, "评论内容不能为空");
                    return;
                }
                // Disabled before the task starts so repeated taps cannot send the comment twice;
                // it is never re-enabled, since the screen finishes afterwards.
                btn_send_comment.setEnabled(false);
                new AsyncTask<Void, Void, WriteCommentResult>() {
                    @Override
                    protected WriteCommentResult doInBackground(Void... params) {
                        // Runs on the AsyncTask's background thread; onPostExecute then receives
                        // its return value on the main thread.
                        return GetDataImpl.getInstance(context).sendCommentUrl(gid, "0", text);
                    }

                    @Override
                    protected void onPostExecute(WriteCommentResult writeCommentResult) {
                        super.onPostExecute(writeCommentResult);
                        Util.toast(WriteCommentsActivity.this, writeCommentResult.getB());
                        finish();
                    }
                }.execute();
                break;
        }
    }
}
