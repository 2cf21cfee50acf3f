/*
 * Shows the user's recharge records in a paged RecyclerView and switches between two record
 * sources with two buttons. type selects the source: 0 loads through searchPtbOrder in getData,
 * and 1 through getGamePayRecords in getpayrecord. Both loaders run the request in an AsyncTask
 * and append results on the main thread to lists, the list the adapter was built on. The scroll
 * listener loads the next page for the current type when scrolling stops at the last row. The
 * buttons reset lists, pagecode and isDataOver before reloading page 1, and payment_ll_nodata
 * appears whenever a request yields no result or no list.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.PaymentRecordAdapter;
import com.eldenix.gamebox.domain.PayRecordsResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PaymentsRecordActivity extends Activity implements View.OnClickListener {
    private Button payment_btn1;
    private Button payment_btn2;
    private ImageView imageView;
    private TextView navigation_title;
    private RecyclerView recyclerView;
    private PaymentRecordAdapter paymentRecordAdapter;
    private LinearLayoutManager mLayoutManager;
    private Context context;//上下文
    /**
     * Shared by both record types. The adapter holds this instance, so switching tabs clears it
     * rather than replacing it.
     */
    private List<PayRecordsResult.DataBean.ListsBean> lists;
    /**
     * Set when the server reports the current page equal to the total page; it blocks further
     * scroll loads until a button resets it.
     */
    private boolean isDataOver=false;//数据是否加载完成
    private LinearLayout payment_ll_nodata;
    private int pagecode = 1;
    private int lastVisibleItem = 0;
    private TextView payments_tv_payway;
    /**
     * 0 for the searchPtbOrder records and 1 for the getGamePayRecords records; the scroll
     * listener reads it to pick the loader.
     */
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_record);
        lists = new ArrayList<>();
        initView();
        APPUtil.settoolbar(getWindow(),this);
        context = this;
    }

    private void initView() {
        payment_btn1 = (Button) findViewById(R.id.payment_btn1);
        payment_btn2 = (Button) findViewById(R.id.payment_btn2);
        payment_ll_nodata = (LinearLayout) findViewById(R.id.payment_ll_nodata);
        payments_tv_payway = (TextView) findViewById(R.id.payments_tv_payway);
        payment_btn1.setOnClickListener(this);
        payment_btn2.setOnClickListener(this);
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("充值记录");
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(this);
        recyclerView= (RecyclerView) findViewById(R.id.rv_payment);
        // With no item animator, notifyDataSetChanged redraws rows without animated transitions.
        recyclerView.setItemAnimator(null);
        //创建布局管理
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                LogUtils.e("当前位置="+lastVisibleItem);
            }
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == paymentRecordAdapter.getItemCount()) {
                    // Example: with 10 rows, last visible position 9 gives 9 + 1 == 10, so the
                    // next page is requested. pagecode still advances when isDataOver stops the
                    // request.
                    pagecode++;
                    LogUtils.e("onScrollStateChanged刷新");
                    if(isDataOver){
                        return;
                    }
                    if(type==0)
                        getData(pagecode);
                    else
                        getpayrecord(pagecode);
                }
            }
        });

        paymentRecordAdapter =new PaymentRecordAdapter(context,lists);
        recyclerView.setAdapter(paymentRecordAdapter);
        // The initial load is always type 0, matching the default value of type.
        getData(pagecode);
    }

    private void getData(final int pagecode) {
        AsyncTask<Void,Void,PayRecordsResult> myTask=new AsyncTask<Void, Void, PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... params) {
                // Runs on a background thread, so the network call blocks there; onPostExecute
                // receives its return value on the main thread.
                return GetDataImpl.getInstance(PaymentsRecordActivity.this).searchPtbOrder(MyApplication.id, MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult result) {
                super.onPostExecute(result);
                // A null result shows the empty-state view and leaves rows already loaded
                // untouched; a failed later page goes back off the page counter.
                if(result==null){
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                    if (pagecode > 1) PaymentsRecordActivity.this.pagecode = pagecode - 1;
                    return;
                }
                if (result.getData().getLists()!=null){
                    // The check runs before appending, so the last page's rows are still added.
                    if (result.getData().getTotal_page()==result.getData().getNow_page()){
                        isDataOver=true;
                    }

                  for (int i=0;i<result.getData().getLists().size();i++){
                      lists.add(result.getData().getLists().get(i));

                  }
                    paymentRecordAdapter.notifyDataSetChanged();
                }else {
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                }

            }
        };
        myTask.execute();
    }
    private  void getpayrecord(final int pagecode){
        AsyncTask<Void,Void,PayRecordsResult> myTask=new AsyncTask<Void, Void, PayRecordsResult>() {

            @Override
            protected PayRecordsResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(PaymentsRecordActivity.this).getGamePayRecords(MyApplication.id, MyApplication.username, pagecode);
            }

            @Override
            protected void onPostExecute(PayRecordsResult result) {
                super.onPostExecute(result);
              // Refreshes the adapter first, so rows cleared by a button press disappear even when
              // this request returns nothing.
              paymentRecordAdapter.notifyDataSetChanged();
                if (result==null){
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                    if (pagecode > 1) PaymentsRecordActivity.this.pagecode = pagecode - 1;
                    return;
                }
                // This local lists shadows the field, so the append below must go through
                // PaymentsRecordActivity.this.lists to reach the adapter's list.
                List<PayRecordsResult.DataBean.ListsBean> lists=result.getData().getLists();
                if (lists==null){
                    payment_ll_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                if (result.getData().getTotal_page()==result.getData().getNow_page()){
                    isDataOver=true;
                }

                for (int i=0;i<result.getData().getLists().size();i++){
                    PaymentsRecordActivity.this.lists.add(result.getData().getLists().get(i));
                }
                paymentRecordAdapter.notifyDataSetChanged();
            }
        };
        myTask.execute();

    }
    @Override
    public void onClick(View v) {
        // Both buttons follow the same order: hide the empty view, restyle the buttons, clear
        // rows, reset paging state and type, then fetch page 1 of the chosen source.
        switch (v.getId()){
            case R.id.payment_btn1:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值方式");
                payment_btn1.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn2.setBackgroundResource(R.color.common_white);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_white));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_green_title));
                // The adapter is told of the cleared list at once, before the loader answers.
                lists.clear();
                paymentRecordAdapter.notifyDataSetChanged();
                pagecode=1;
                type=0;
                isDataOver=false;
                getData(pagecode);
                break;
            case R.id.payment_btn2:
                payment_ll_nodata.setVisibility(View.GONE);
                payments_tv_payway.setText("充值游戏");
                payment_btn1.setBackgroundResource(R.color.common_white);
                payment_btn2.setBackgroundResource(R.drawable.squre_green_bg);
                payment_btn1.setTextColor(getResources().getColor(R.color.common_green_title));
                payment_btn2.setTextColor(getResources().getColor(R.color.common_white));
                pagecode = 1;
                type=1;
                lists.clear();
                paymentRecordAdapter.notifyDataSetChanged();
                isDataOver=false;
                getpayrecord(pagecode);
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }
}
