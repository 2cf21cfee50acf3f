/*
 * Shows one goods item from the points mall and lets the user exchange points for it. onCreate
 * reads the "id" and "name" extras set by MallActivity, uses the name as the title, and requests
 * the item details by gid. Only the first entry of the reply fills the image, name, stock, price
 * and description views. The exchange button sends gid and MyApplication.id, shows the server
 * message, and on success refreshes MyApplication.score.
 */
package com.eldenix.gamebox.ui;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.MallDetialResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import okhttp3.Request;

public class MallDetailActivity extends BaseActivity {

    private SimpleDraweeView malldetail_sdv;
    private TextView malldetail_tv_name, malldetail_tv_inventory, malldetail_tv_score, malldetail_tv_content;
    private Button malldetail_btn_exchage;

    /**
     * Set in onCreate from the "id" extra. The exchange button reads it at tap time.
     */
    private  String gid ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        // initView runs before initData so the detail callback finds its views already assigned.
        initView();
        initTitle(R.id.navigation_title, R.id.tv_back, getIntent().getStringExtra("name"));
        gid = getIntent().getStringExtra("id");
        initData(gid);
        APPUtil.settoolbar(getWindow(),this);


    }

    private void initView() {
        malldetail_sdv = (SimpleDraweeView) findViewById(R.id.malldetail_sdv);
        malldetail_tv_name = (TextView) findViewById(R.id.malldetail_tv_name);
        malldetail_tv_inventory = (TextView) findViewById(R.id.malldetail_tv_inventory);
        malldetail_tv_score = (TextView) findViewById(R.id.malldetail_tv_score);
        malldetail_tv_content = (TextView) findViewById(R.id.malldetail_tv_content);

        malldetail_btn_exchage = (Button) findViewById(R.id.malldetail_btn_exchage);
        malldetail_btn_exchage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exchange request runs off the main thread, and its reply is handled in
                // onPostExecute.
                new AsyncTask<Void,Void,ABCResult>(){
                    @Override
                    protected ABCResult doInBackground(Void... voids) {
                        return GetDataImpl.getInstance(context).getExchageGiftUrl(gid, MyApplication.id);
                    }

                    @Override
                    protected void onPostExecute(ABCResult resultCode) {
                        super.onPostExecute(resultCode);
                        // The score is refreshed only on code "1", but the message in b is shown
                        // as a toast whether or not the exchange worked.
                        if(resultCode.getA().equals("1")){
                            getMallScore();
                        }
                        Util.toast(context,resultCode.getB());
                    }
                }.execute();
            }
        });
    }

    private void getMallScore(){
        new AsyncTask<Void,Void,ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MallDetailActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult resultCode) {
                super.onPostExecute(resultCode);
                if(resultCode.getA().equals("1")){
                    MyApplication.score = resultCode.getC();
                }
            }
        }.execute();
    }

    private void initData(String gid) {
        NetWork.getInstance().getMallDetailUrl(gid, new OkHttpClientManager.ResultCallback<MallDetialResult>() {
            @Override
            public void onResponse(MallDetialResult response) {
                // A null reply ends the handler early and leaves the views as the layout defines
                // them.
                if(response==null){
                    return;
                }
                if(response.getA().equals("1")){
                    // Only element 0 of the list is shown.
                    malldetail_sdv.setImageURI(Uri.parse(response.getC().get(0).getImage()));
                    malldetail_tv_name.setText(response.getC().get(0).getName());
                    // Text is built by plain concatenation. For example, quantity 5 shows 库存5, and
                    // price 100 shows 100积分.
                    malldetail_tv_inventory.setText("库存" + response.getC().get(0).getQuantity());
                    malldetail_tv_score.setText(response.getC().get(0).getPrice() + "积分");
                    malldetail_tv_content.setText(response.getC().get(0).getDetails());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }

}
