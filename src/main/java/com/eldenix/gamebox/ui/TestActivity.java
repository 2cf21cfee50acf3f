/*
 * Sets up a CircleBarView with progress 50 and a linked TextView, and gives it an animation
 * listener that leaves the progress paint unchanged and always returns "启动游戏" as the label.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.view.CircleBarView;

public class TestActivity extends Activity {

    private CircleBarView waveProgressView;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        waveProgressView = (CircleBarView) findViewById(R.id.wpv);
        waveProgressView.setProgressNum(50f,0);
        tv = (TextView) findViewById(R.id.tv);
        waveProgressView.setTextView(tv);
        waveProgressView.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            @Override
            public void howToChangeProgressColor(Paint progressPaint, float progress, float mTotalProgress, float size) {

            }
            @Override
            public String howToChangeText(float currentNum, float max, float progress) {
                return "启动游戏";
            }
        });
    }
}
