/*
 * Lists beginner gift packs page by page and lets a logged-in user claim a gift code. datas is
 * created once in onCreate and shared with the GiftListAdapter. getData appends each page to it,
 * redraws, and sets isDataOver on the last page, which stops load-more. When logged in, a child
 * click on a row fetches the code on an AsyncTask through GetDataImpl and shows it in a
 * WancmsDialog. Confirming the dialog copies the code to the clipboard and marks the row claimed;
 * without a login, the click opens LoginActivity instead.
 */
package com.eldenix.gamebox.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
 * 新手大礼包
 */
public class NewGiftFragment extends BaseFragment {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private GiftListAdapter adapter;
    /**
     * Created in onCreate, so it outlives the view and keeps the loaded rows when the view is
     * built again.
     */
    private List<NoviceResult.ListsBean> datas;

    /**
     * Last page requested, starting at 1. getData's error path winds it back.
     */
    private int pagecode = 1;
    private int lastVisibleItem = 0;
    /**
     * Set once the server reports the current page as the last one. Nothing in this class clears
     * it again.
     */
    private boolean isDataOver = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        datas = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_view = inflater.inflate(R.layout.fragment_newplayer_gift, container, false);
        initView();
        return fragment_view;
    }

    private void initView() {

        recyclerView = (RecyclerView) fragment_view.findViewById(R.id.gift2_rv);

        //设置固定大小
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the datas list itself, so items appended in getData show after
        // notifyDataSetChanged.
        adapter = new GiftListAdapter(R.layout.gift_hotbag_item, datas);
        recyclerView.setAdapter(adapter);
        //设置上拉加载监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits two seconds before deciding, and the load-more footer stays visible
                // meanwhile.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with 3 pages in all, page 3's response sets isDataOver. The
                        // next load-more then ends loading instead of asking for page 4.
                        if (isDataOver == true) {
                            adapter.loadMoreEnd();
                        } else {
                            pagecode++;
                            getData(pagecode);
                            // Completes the footer right after starting the request. The rows
                            // arrive later, through onResponse.
                            adapter.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Login is checked at click time, not when the list was built.
                if (MyApplication.isLogined) {
                    new AsyncTask<Void, Void, GiftCode>() {
                        @Override
                        protected GiftCode doInBackground(Void... voids) {
                            // Runs off the main thread. The row is picked by the position captured
                            // at the click.
                            return GetDataImpl.getInstance(context)
                                    .getCodeUrl(datas.get(position).getId(), MyApplication.id);
                        }

                        @Override
                        protected void onPostExecute(final GiftCode response) {
                            super.onPostExecute(response);
                            // An A of 1 counts as success, and the code itself sits in C.
                            if (response.getA() == 1) {
                                final WancmsDialog giftDialog = new WancmsDialog(context, response.getC().getCode(), 1);
                                // Touches outside the dialog do nothing, so it closes only through
                                // its cancel or bind callbacks.
                                giftDialog.setCanceledOnTouchOutside(false);
                                giftDialog.show();
                                giftDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        giftDialog.dismiss();
                                    }

                                    @Override
                                    public void doBind(String str) {
                                        //复制礼包码
                                        pasteGift(response.getC().getCode());
                                        // Marks the gift claimed in datas, so a rebound row
                                        // keeps it, and the tapped row's own button at once.
                                        datas.get(position).setStatus(1);
                                        // The button is looked up from the clicked child view, not
                                        // from the row by its position.
                                        Button button = (Button) view.findViewById(R.id.btn_download);
                                        button.setText("已领取");
                                        button.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                                        giftDialog.dismiss();
                                    }
                                });
                            } else {
                                // Falls back to a fixed message when the server sends no text in
                                // B.
                                String errorStr = "领取失败";
                                if (response.getB() != null && !response.getB().equals("")) {
                                    errorStr = response.getB();
                                }
                                Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Login is started as an activity that returns a result, with request code
                    // 100.
                    startActivityForResult(intent, 100);
                }
            }
        });
        // Loaded when the view is first created; a view created again shows the datas kept
        // from before, with pagecode, without fetching them again.
        if (datas.isEmpty()) {
            getData(pagecode);
        }
    }

    // 剪贴板
    public void pasteGift(String str) {
        // Above API 11, the newer content ClipboardManager is used. API 11 itself and anything
        // below take the older text ClipboardManager, which holds plain text through setText.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", str);
            cmb.setPrimaryClip(clip);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(str);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }
    }

    private void getData(final int page) {
        NetWork.getInstance().getNoviceUrl(page, MyApplication.id, APPUtil.getAgentId(context), new OkHttpClientManager.ResultCallback<NoviceResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed later page goes back off pagecode, and the footer offers to load it
                // again.
                if (page > 1) {
                    // Example: page 4 fails and pagecode goes to 3, so the next load-more asks for
                    // page 4 again.
                    pagecode = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(NoviceResult response) {
                // A result with only one page sets the flag on the first response, so the first
                // load-more ends at once.
                if (response.getNow_page() == response.getTotal_page()) {
                    isDataOver = true;

                }
                // Items are appended in the server's order, after those already loaded.
                for (int i = 0; i < response.getLists().size(); i++) {
                    datas.add(response.getLists().get(i));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
