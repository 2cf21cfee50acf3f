/*
 * Shows one category of gifts as a paged list and lets a logged-in user claim a gift's code. The
 * category index comes from the arguments set by getInstance. getData fetches one page at a time,
 * appends it to gifts and notifies giftAdapter, while pagecode and isDataOver track where paging
 * stands. A child click on a row either sends the user to log in or runs a background request for
 * the code. The code then appears in a dialog whose confirm button copies it through pasteGift and
 * marks the row as claimed.
 */
package com.eldenix.gamebox.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GiftListAdapter;
import com.eldenix.gamebox.domain.GiftCode;
import com.eldenix.gamebox.domain.NoviceResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.view.WancmsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Gift list for one category; pages are appended to gifts, which the adapter shares, so appending
 * and then notifying is how rows appear.
 */
public class HotGiftFragment extends BaseFragment {
    private LinearLayoutManager mLayoutManager;

    private GiftListAdapter giftAdapter;
    private int lastVisibleItem =0;
    /**
     * Category index sent with every page request; it stays 0 when the fragment has no arguments.
     */
    private int index;
    /**
     * Set once a response reports its page as the last one, after which the load-more listener
     * ends the footer instead of fetching.
     */
    private boolean isDataOver = false;
    /**
     * Number of the last page requested, starting at 1; the load-more path raises it before
     * fetching and a failed later page lowers it again.
     */
    private int pagecode = 1;
    private RecyclerView recyclerView;
    /**
     * Rows the adapter binds from; the same list object is handed to GiftListAdapter, so it is
     * appended to in place and never replaced.
     */
    private List<NoviceResult.ListsBean> gifts = new ArrayList<>();

    public static Fragment getInstance(int index){
        HotGiftFragment fragment=new HotGiftFragment();
        Bundle bundle =new Bundle();
        // The index travels in the arguments bundle, which the framework restores with the
        // fragment, so onCreate can read it back after the fragment is recreated.
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            index=bundle.getInt("index");}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before initView because the layout manager, the requests, the dialog and
        // the clipboard code all read it.
        context=getActivity();
        fragment_view = inflater.inflate(R.layout.fragment_gift1,container,false);
        initView();
        return fragment_view;
    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.gift_rv);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        giftAdapter = new GiftListAdapter(R.layout.gift_hotbag_item,gifts);
        recyclerView.setAdapter(giftAdapter);
        //加载更多监听
        giftAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The runnable waits 2000 ms before it acts. Example: with pagecode 1 and
                // isDataOver false, it raises pagecode to 2, starts the page 2 request and marks
                // the footer complete at once, so the new rows arrive later through getData's
                // notify.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDataOver) {
                            giftAdapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getData(index,pagecode);
                            giftAdapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        },recyclerView);
        giftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
             // Claiming needs a logged-in user because the request sends MyApplication.id together
             // with the gift id.
             if(MyApplication.isLogined){

                 // The task reads gifts.get(position) on a worker thread, so position must still
                 // point at the same row when it runs.
                 new AsyncTask<Void,Void,GiftCode>(){

                     @Override
                     protected GiftCode doInBackground(Void... voids) {
                         return GetDataImpl.getInstance(context).getCodeUrl(gifts.get(position).getId(),MyApplication.id);
                     }

                     @Override
                     protected void onPostExecute(final GiftCode response) {
                         super.onPostExecute(response);
                         // An A value of 1 is the success case, and C carries the code that the
                         // dialog shows.
                         if(response.getA()==1){
                             final WancmsDialog giftDialog=new WancmsDialog(context,response.getC().getCode(),1);
                             // Touching outside does not close the dialog; only its cancel or
                             // confirm callbacks dismiss it.
                             giftDialog.setCanceledOnTouchOutside(false);
                             giftDialog.show();
                             giftDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                                 @Override
                                 public void doCancel() {
                                     giftDialog.dismiss();
                                 }

                                 @Override
                                 public void doBind(String value) {
                                     //粘贴板的数据
                                     pasteGift(response.getC().getCode());
                                     // The gift is marked claimed in gifts too, so a rebind
                                     // keeps the label.
                                     gifts.get(position).setStatus(1);
                                     // The label is changed directly in the clicked row's view,
                                     // which updates the screen without a notify or rebind.
                                     Button btnDownload = (Button) view.findViewById(R.id.btn_download);
                                     btnDownload.setText("已领取");
                                     btnDownload.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                                     giftDialog.dismiss();
                                 }
                             });
                         }else {
                             // The server's B message is shown when present; a null or empty one
                             // falls back to a fixed failure text.
                             String msg=(response.getB()==null||response.getB().equals(""))?"领取失败":response.getB();
                             Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                         }


                     }
                 }.execute();
             }else {
                 Intent intent=new Intent(getActivity(),LoginActivity.class);
                 // Request code 100 marks the login screen's result when it returns to this
                 // fragment.
                 startActivityForResult(intent,100);
             }

            }
        });
        // Page 1 is loaded once the adapter is attached, so its response can notify it; a view
        // created again over the kept gifts shows it without fetching the page again.
        if (gifts.isEmpty()) {
            getData(index,pagecode);
        }

    }

    //获取数据
    private void getData(int index, final int pageno) {
        // Sends the user id, category index, page number and agent id. pageno is final, so the
        // callbacks know which page they answer even if pagecode changes meanwhile.
        NetWork.getInstance().requestHotGiftUrl(MyApplication.id, index, pageno, APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NoviceResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed later page goes back off pagecode, and the footer offers to load it
                // again.
                if (pageno > 1) {
                    // Example: if page 3 fails, pagecode returns to 2 and the next load-more asks
                    // for page 3 again; a failed page 1 changes nothing.
                    pagecode = pageno - 1;
                    giftAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(NoviceResult response) {
                // Equal total and current page ends paging.
                if (response.getTotal_page()==response.getNow_page()){
                    isDataOver=true;
                }
                // Each row of the page is added after the existing ones, so earlier pages keep
                // their positions.
                for (int i=0;i<response.getLists().size();i++){
                    gifts.add(response.getLists().get(i));
                }
                giftAdapter.notifyDataSetChanged();
            }
        });

    }
    /***
     * 复制剪贴板
     */
    public void pasteGift(String content) {

        // Above API level 11 the content clipboard receives a plain-text clip; API 11 itself and
        // older devices take the text clipboard branch, and both show the same toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "simple text" is only the clip's label; content is the text that is actually copied.
            ClipData clip = ClipData.newPlainText("simple text", content);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }
    }
}
