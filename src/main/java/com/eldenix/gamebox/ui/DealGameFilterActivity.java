/*
 * Lets the user search games by name and pick one, returning the chosen name to the launching
 * activity. startSelf launches this screen for a result with REQUEST_CODE. The search button sends
 * the typed keyword, and the reply replaces the adapter data. Tapping a result sets RESULT_CODE
 * with a gameName extra and finishes.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.FilterAdapter;
import com.eldenix.gamebox.domain.FilterGameBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.CommonRecyclerAdapter;
import com.eldenix.gamebox.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealGameFilterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A caller matches REQUEST_CODE in onActivityResult and checks for RESULT_CODE. Leaving
     * through the back icon sets no result, so the caller gets the platform's cancelled code.
     */
    public static final int REQUEST_CODE = 1;//定义requestCode
    public static final int RESULT_CODE = 2;//定义resultCode

    private ImageView    imageLeft;
    private EditText     editSearch;
    private TextView     searchView;
    private RecyclerView recyclerView;

    private FilterAdapter adapter;
    private List<FilterGameBean.CBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_game_filter);
        APPUtil.settoolbar(getWindow(), this);

        // initObject must run first, because initViews attaches the adapter it creates.
        initObject();
        initViews();
    }

    private void initObject() {

        data = new ArrayList<>();
        adapter = new FilterAdapter(data, R.layout.item_filter_game);
        adapter.setItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(String str) {

                // Reuses the launching intent as the result data and adds the picked name under
                // "gameName".
                Intent intent = DealGameFilterActivity.this.getIntent();
                intent.putExtra("gameName", str);
                DealGameFilterActivity.this.setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    private void initViews() {
        imageLeft = (ImageView) findViewById(R.id.image_quit);
        imageLeft.setOnClickListener(this);
        editSearch = (EditText) findViewById(R.id.edit_search_game_name);
        searchView = (TextView) findViewById(R.id.search_text);
        searchView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void searchViewOnClickImpl() {

        String s = editSearch.getText().toString();
        // Empty input sends no request and only shows a toast.
        if (!TextUtils.isEmpty(s)) {
            searchGame(s);
        } else {

            Toast.makeText(this, "请输入游戏名", Toast.LENGTH_SHORT).show();
        }
    }

    private void searchGame(String keyWord) {
        NetWork.getInstance().requestGameList(keyWord, new OkHttpClientManager.ResultCallback<FilterGameBean>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("");
            }

            @Override
            public void onResponse(FilterGameBean response) {
                // A of "1" means success. An empty result still replaces the adapter data, which
                // clears earlier results, and a toast reports that nothing matched.
                if (response.getA().equals("1")) {

                    if (response.getC().size() == 0) {
                        Toast.makeText(DealGameFilterActivity.this, "没有搜索到你想要的游戏", Toast.LENGTH_SHORT).show();
                    }
                    adapter.setData(response.getC());
                    adapter.notifyDataSetChanged();
                } else {

                    // Any other A shows the server's message B and keeps the previous results.
                    Toast.makeText(DealGameFilterActivity.this, response.getB(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public static void startSelf(Activity activity) {
        // The intent is built from the application context, but the result still returns to the
        // given activity because that activity starts it.
        Intent intent = new Intent(activity.getApplicationContext(), DealGameFilterActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_quit: {
                finish();
                break;
            }
            case R.id.search_text: {
                searchViewOnClickImpl();
                break;
            }
        }
    }

}
