/*
 * Base for screens with a shared title bar. onCreate stores the activity as context and applies
 * APPUtil.settoolbar. initTitle then binds the title and back views by id, sets the text and makes
 * back finish the activity. initTitle uses findViewById, so it must be called after
 * setContentView.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldenix.gamebox.util.APPUtil;

public class BaseActivity extends Activity{

    protected Context context;

    private TextView navigation_title;
    private ImageView tv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        APPUtil.settoolbar(getWindow(),this);
    }

    protected void initTitle(int title_id, int back_id, String text){
        navigation_title = (TextView) findViewById(title_id);
        navigation_title.setText(text);
        tv_back = (ImageView) findViewById(back_id);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
