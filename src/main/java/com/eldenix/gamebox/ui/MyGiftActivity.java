/*
 * Lists the signed-in user's gift codes page by page and copies a chosen code to the clipboard.
 * onCreate builds the views and requests page 1. A scroll listener requests the next page whenever
 * the list stops with its last row visible, and each server reply is appended to datas, the list
 * the adapter was built on. A row's button reads the code off that row's text, confirms it in a
 * WancmsDialog, and then pasteGift puts it on the clipboard. The fields pagecode, lastVisibleItem
 * and hasData are shared by the scroll listener and getData.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.MyGiftAdapter;
import com.eldenix.gamebox.domain.MyGift;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.view.WancmsDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyGiftActivity extends Activity {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private Context context;
    private MyGiftAdapter adapter;

    /**
     * Backing list handed to MyGiftAdapter. getData only ever appends to this same instance and
     * then calls notifyDataSetChanged; it never replaces the list.
     */
    private List<MyGift.CBean.ListsBean> datas;

    //页码
    private int pagecode = 1;
    /**
     * Adapter position of the last row on screen, refreshed on every scroll step and read when
     * scrolling settles.
     */
    private int lastVisibleItem = 0;
    //是否还有更多数据
    private boolean hasData = true;
    private TextView tv_title;
    private ImageView tv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        context = this;
        // datas must exist before initView runs, because initView passes it to the adapter.
        datas = new ArrayList<>();
        initView();

        APPUtil.settoolbar(getWindow(), this);

    }

    private void initView() {
        // 标题
        tv_title = (TextView) findViewById(R.id.navigation_title);
        tv_title.setText("我的礼包");
        //返回
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //数据加载

        recyclerView = (RecyclerView) findViewById(R.id.mygift_rv);
        // The listener reads mLayoutManager and adapter, which are assigned further down in
        // initView; this works because scroll callbacks only arrive after initView has returned.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Example: with 20 rows loaded, last visible position 19 gives 19 + 1 == 20,
                    // so page 2 is requested. pagecode still advances on each such stop after
                    // hasData turns false, but no request goes out then.
                    pagecode++;
                    if (hasData) {
                        getData(pagecode);
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });


        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);//创建布局管理
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new MyGiftAdapter(datas, context);
        recyclerView.setAdapter(adapter);

        adapter.setOnClickItemLitener(new MyGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View v) {
            }

            @Override
            public void onButtonClick(int pos, View v) {
                // Drops the first four characters of the row's game_tv_size text and keeps the
                // rest as the code, so a 10-character text yields its last 6 characters. The text
                // must be at least four characters long for substring(4) to succeed.
                final String code = ((TextView) v.findViewById(R.id.game_tv_size)).getText().toString().substring(4);
                if (!code.equals("")) {
                    final WancmsDialog codeDialog = new WancmsDialog(context, code, 1);
                    codeDialog.setCanceledOnTouchOutside(false);
                    codeDialog.show();
                    // The confirm callback copies the code and then closes the dialog; cancel only
                    // closes it.
                    codeDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {
                        @Override
                        public void doCancel() {
                            codeDialog.dismiss();
                        }

                        @Override
                        public void doBind(String edx) {
                            pasteGift(code);
                            codeDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(context, "礼包码不存在", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first page is requested explicitly here; later pages come only from the scroll
        // listener.
        getData(1);
    }

    /**
     * The parameter shadows the pagecode field, so each call fetches exactly the page it is given.
     * A failed request leaves the list as it was, and a failed later page goes back off the field
     * so that the next scroll to the end asks for it again.
     */
    private void getData(final int pagecode) {
        NetWork.getInstance().getMygiftUrl(MyApplication.id, pagecode, new OkHttpClientManager.ResultCallback<MyGift>() {
            @Override
            public void onError(Request request, Exception e) {
                if (pagecode > 1) {
                    MyGiftActivity.this.pagecode = pagecode - 1;
                }
            }

            @Override
            public void onResponse(MyGift response) {
                // Field A equal to "1" marks success; any other value shows field B as a toast and
                // adds nothing.
                if (!response.getA().equals("1")) {
                    Toast.makeText(context, response.getB(), Toast.LENGTH_SHORT).show();
                } else {

                    MyGift data = response;
                    if (data == null) return;
                    else {
                        // Reaching the last page turns hasData off so the scroll listener stops
                        // requesting, and sets the adapter's flag.
                        if (data.getC().getNow_page() == data.getC().getTotal_page()) {
                            hasData = false;
                            adapter.flag = true;
                        }
                        for (int i = 0; i < data.getC().getLists().size(); i++) {
                            datas.add(data.getC().getLists().get(i));
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     *
     * 复制到剪贴板
     */
    public void pasteGift(String content) {
        // Below API level 12 the older android.text.ClipboardManager is used instead; both
        // branches show the same toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText("simple text", content));
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(content);
            Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
        }
    }


}
