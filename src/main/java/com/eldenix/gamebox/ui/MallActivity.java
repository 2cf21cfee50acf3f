/*
 * Shows the points mall home screen. initView fills a two-column grid with goods from the server,
 * and initData fetches the user's point total into MyApplication.score. Tapping a goods cell opens
 * MallDetailActivity with the goods id and name. onClick sends the back button and four category
 * tiles to their screens, and only the point-earning tile checks that the user is logged in.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.MallAdapter;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.MallResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import okhttp3.Request;

public class MallActivity extends Activity implements View.OnClickListener {

    private TextView navigation_title;
    private ImageView imageView;
    private GridView mall_gv_content;
    /**
     * Four entry tiles, each dispatched by view id in onClick.
     */
    private LinearLayout mall_ll_material,mall_ll_virtual,mall_ll_make,mall_ll_daliy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        // initView runs first so the grid exists before the goods reply can set its adapter.
        // initData only writes to MyApplication.score.
        initView();
        initData();
        APPUtil.settoolbar(getWindow(),this);
    }

    private void initData() {
        // The score request runs off the main thread, and the reply is applied in onPostExecute.
        new AsyncTask<Void,Void,ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MallActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult resultCode) {
                super.onPostExecute(resultCode);
                // Only a reply coded "1" replaces the stored score. Otherwise the previous value
                // stays.
                if(resultCode.getA().equals("1")){
                    MyApplication.score = resultCode.getC();
                }
            }
        }.execute();
    }

    private void initView(){
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("积分商城");
        mall_gv_content = (GridView) findViewById(R.id.mall_gv_content);
        // Two columns with 10 pixel gaps in both directions.
        mall_gv_content.setNumColumns(2);
        mall_gv_content.setHorizontalSpacing(10);
        mall_gv_content.setVerticalSpacing(10);
        // The goods list is requested without a user id.
        NetWork.getInstance().getMallUrl(new OkHttpClientManager.ResultCallback<MallResult>() {
            @Override
            public void onResponse(MallResult response) {
                if(response.getA().equals("1")){
                    // The adapter and the click handler share response.getC(), so position i in
                    // the click handler is the same goods entry the adapter showed.
                    MallAdapter adapter = new MallAdapter(MallActivity.this,response.getC());
                    adapter.setOnItemClickListener(new MallAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int i) {
                            Intent intent = new Intent(MallActivity.this,MallDetailActivity.class);
                            // The keys "id" and "name" are the ones MallDetailActivity reads in
                            // onCreate.
                            intent.putExtra("id",response.getC().get(i).getGid());
                            intent.putExtra("name",response.getC().get(i).getName());
                            startActivity(intent);
                        }
                    });
                    mall_gv_content.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
        mall_ll_material = (LinearLayout) findViewById(R.id.mall_ll_material);
        mall_ll_material.setOnClickListener(this);
        mall_ll_virtual = (LinearLayout) findViewById(R.id.mall_ll_virtual);
        mall_ll_virtual.setOnClickListener(this);
        mall_ll_make = (LinearLayout) findViewById(R.id.mall_ll_make);
        mall_ll_make.setOnClickListener(this);
        mall_ll_daliy = (LinearLayout) findViewById(R.id.mall_ll_daliy);
        mall_ll_daliy.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:finish();break;
            case R.id.mall_ll_material:
                Intent intent = new Intent(this,ExchageActivity.class);
                // Both tiles open ExchageActivity, told apart only by the string extra type: "2"
                // for the material tile, "1" for the virtual one.
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.mall_ll_virtual:
                Intent intent1 = new Intent(this,ExchageActivity.class);
                intent1.putExtra("type","1");
                startActivity(intent1);
                break;
            case R.id.mall_ll_make:
                // The point-earning screen needs a logged-in user. Otherwise LoginActivity opens
                // instead.
                if(MyApplication.isLogined){
                    Util.skip(MallActivity.this,MakeScoreActivity.class);
                }else {
                    Util.skip(MallActivity.this,LoginActivity.class);
                }
                break;
            case R.id.mall_ll_daliy:
                Util.skip(MallActivity.this,DaliyActivity.class);
                break;
        }
    }
}
