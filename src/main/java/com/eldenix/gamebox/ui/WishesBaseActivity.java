/*
 * Gives subclasses a fixed onCreate order: beforeLayout runs, then the view from setLayout is
 * inflated and set as the content, then implement runs. findViewByIdSelf looks up children in that
 * inflated view.
 */
package com.eldenix.gamebox.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class WishesBaseActivity extends AppCompatActivity {

    private View view;
    public static final String TAG = "BaseActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeLayout();
        view = LayoutInflater.from(this).inflate(setLayout(), null);
        setContentView(view);
        implement();
    }

    /**
     * 设置布局
     * @return R.layout.xxx
     */
    protected abstract int setLayout();

    /**
     * 在setContentView之后调用
     */
    protected void implement(){
    }

    /**
     * 在setContentView之前调用
     */
    protected void beforeLayout(){

    }

    /**
     * Searches only the view inflated in onCreate, so it works only after onCreate has run, for
     * example from implement.
     */
    protected <V extends View> V findViewByIdSelf(int id){
        return view.findViewById(id);
    }
}
