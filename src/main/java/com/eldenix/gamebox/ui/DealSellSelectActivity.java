/*
 * Two-step picker used when selling an account. The user first chooses one of their games, then
 * one of their xiaohao entries in that game, and the choice is returned to the calling activity.
 * Both steps share one screen: showViews toggles which layout is visible and resets the confirm
 * button. NetWork requests fill the game and xiaohao lists asynchronously by appending into
 * mDataGame and mDataXiaohao, which the adapters hold by reference. The back icon returns result
 * code 611 with no data; the confirm button returns 612 with the chosen ids and names.
 */
package com.eldenix.gamebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealsellGameAdapter;
import com.eldenix.gamebox.adapter.DealsellXiaohaoAdapter;
import com.eldenix.gamebox.domain.DealsellGame;
import com.eldenix.gamebox.domain.DealsellXiaohao;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealSellSelectActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView activityTitle;
    private ImageView imageGame;
    private TextView textGame;
    private ImageView imageLeft;
    private LinearLayout layoutGame;
    private RecyclerView recyclerViewGameSelect;
    private DealsellGameAdapter adapterGame;
    private LinearLayout layoutXiaohao;
    private RecyclerView recyclerViewXiaohaoSelect;
    private DealsellXiaohaoAdapter adapterXiaohao;
    private Button btnSure;

    /**
     * The adapters are built around these same list objects, so the code changes them in place.
     * Reassigning a list would leave its RecyclerView showing the old one.
     */
    private List<DealsellGame.ListsBean> mDataGame;
    private List<DealsellXiaohao.ListsBean> mDataXiaohao;
    private String gameGid;
    private String gameName;
    private String gamePic;
    /**
     * An empty string means no xiaohao is selected, and the click handler compares against it to
     * decide whether the confirm button is active.
     */
    private String xiaohaoId = "";
    private String xiaohaoName = "";

    private static final int TYPE_GAME = 1;
    private static final int TYPE_XIAO = 2;

    /**
     * These are the extra keys of the result Intent sent back with result code 612.
     */
    public static final String XIAOHAO_ID = "xiaohaoid";
    public static final String XIAOHAO_NAME = "xiaohaoname";
    public static final String GAME_ID = "gameid";
    public static final String GAME_NAME = "gamename";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_sell_select);
        APPUtil.settoolbar(getWindow(), this);
        mDataGame = new ArrayList<>();
        mDataXiaohao = new ArrayList<>();
        initViews();
        // The screen starts on the game step, and the game request is sent only after initViews
        // has created adapterGame, which the request callback notifies.
        showViews(TYPE_GAME);
        requestGame();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);

        layoutGame = (LinearLayout) findViewById(R.id.layout_game_select);
        adapterGame = new DealsellGameAdapter(R.layout.item_deal_sell_game, mDataGame);
        adapterGame.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen game's gid, name and picture are stored before showViews(TYPE_XIAO),
                // because showViews reads gamePic and gameName to fill the header.
                gameGid = mDataGame.get(position).getGid();
                gameName = mDataGame.get(position).getGamename();
                gamePic = mDataGame.get(position).getPic();
                requestXiaohao(gameGid);
                showViews(TYPE_XIAO);
            }
        });
        recyclerViewGameSelect = (RecyclerView) findViewById(R.id.recycler_game_select);
        recyclerViewGameSelect.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGameSelect.setAdapter(adapterGame);

        layoutXiaohao = (LinearLayout) findViewById(R.id.layout_xiaohao_select);
        adapterXiaohao = new DealsellXiaohaoAdapter(R.layout.item_deal_sell_xiaohao, mDataXiaohao);
        adapterXiaohao.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the selected row again clears the selection, and tapping another row
                // replaces it. For example, selecting "7" and then tapping "7" again sets
                // xiaohaoId back to "" and deactivates the button.
                String xiaohao_id = mDataXiaohao.get(position).getXiaohao_id();
                if (xiaohaoId.equals(xiaohao_id)) {
                    xiaohaoId = "";
                    xiaohaoName = "";
                } else {
                    xiaohaoId = xiaohao_id;
                    xiaohaoName = mDataXiaohao.get(position).getNickname();
                }
                // The adapter gets the id of the row to mark as checked, and notifyDataSetChanged
                // redraws every row so the previous check mark disappears.
                adapterXiaohao.setCheckXiaohao(xiaohaoId);
                adapterXiaohao.notifyDataSetChanged();
                // The confirm button is switched on and off by attaching or removing its listener
                // instead of setEnabled. With a null listener, taps do nothing, and the background
                // shows which state it is in.
                if (xiaohaoId.equals("")) {
                    btnSure.setOnClickListener(null);
                    btnSure.setBackgroundResource(R.drawable.bt_bc_inactive);
                } else {
                    btnSure.setOnClickListener(DealSellSelectActivity.this);
                    btnSure.setBackgroundResource(R.drawable.bt_bc_active);
                }
            }
        });
        recyclerViewXiaohaoSelect = (RecyclerView) findViewById(R.id.recycler_xiaohao_select);
        recyclerViewXiaohaoSelect.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewXiaohaoSelect.setAdapter(adapterXiaohao);

        imageGame = (ImageView) findViewById(R.id.image_game);
        textGame = (TextView) findViewById(R.id.text_game);
        btnSure = (Button) findViewById(R.id.btn_sure);
    }

    /**
     * 根据type显示相应的View
     *
     * @param type
     */
    private void showViews(int type) {
        // Any type other than TYPE_GAME shows the xiaohao step.
        if (type == TYPE_GAME) {
            activityTitle.setText("选择游戏");
            layoutGame.setVisibility(View.VISIBLE);
            layoutXiaohao.setVisibility(View.GONE);
        } else {
            activityTitle.setText("我要卖号");
            layoutGame.setVisibility(View.GONE);
            layoutXiaohao.setVisibility(View.VISIBLE);
            Glide.with(this).load(gamePic).into(imageGame);
            textGame.setText(gameName);
            // Entering the xiaohao step always leaves the confirm button inactive until a row is
            // tapped.
            btnSure.setBackgroundResource(R.drawable.bt_bc_inactive);
            btnSure.setOnClickListener(null);
        }
    }

    /**
     * 请求游戏，我要卖号，先选择游戏
     */
    private void requestGame() {
        // Sends MyApplication.id with the request and appends the response's getC() list to
        // mDataGame. Errors are only logged, so the list stays as it was.
        NetWork.getInstance().requestDealsellGame(MyApplication.id, new OkHttpClientManager.ResultCallback<DealsellGame>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(DealsellGame response) {
                mDataGame.addAll(response.getC());
                adapterGame.notifyDataSetChanged();
            }
        });

    }

    /**
     * 请求小号，选择小号出售
     *
     * @param gid
     */
    private void requestXiaohao(String gid) {
        // Requests the xiaohao entries for the chosen gid. The results are appended to
        // mDataXiaohao rather than replacing existing rows.
        NetWork.getInstance().requestDealsellXiaohao(MyApplication.id, gid, MyApplication.username,
                new OkHttpClientManager.ResultCallback<DealsellXiaohao>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(DealsellXiaohao response) {
                        mDataXiaohao.addAll(response.getC());
                        adapterXiaohao.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_left:
                // 611 tells the caller that the user left without making a selection, and no data
                // Intent is attached.
                setResult(611);
                finish();
                break;
            case R.id.btn_sure:
                Intent intent = new Intent();
                intent.putExtra(GAME_ID, gameGid);
                intent.putExtra(GAME_NAME, gameName);
                intent.putExtra(XIAOHAO_ID, xiaohaoId);
                intent.putExtra(XIAOHAO_NAME, xiaohaoName);
                // The confirm button only has a listener while xiaohaoId is non-empty, so this
                // result always carries a selected xiaohao id together with the chosen game.
                setResult(612, intent);
                finish();
                break;
        }
    }

    /**
     * 启动自身
     *
     * @param activity
     */
    public static void startSelf(Activity activity, int requestCode) {
        // The Intent is built with the application context, but the result still comes back to the
        // given activity because startActivityForResult is called on it with requestCode.
        Intent intent = new Intent(activity.getApplicationContext(), DealSellSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
