/*
 * Shows trade listings page by page, filtered by game name, by status (selling or sold) and by one
 * of three sort orders. The status popup, the sort toggle and a game picked in
 * DealGameFilterActivity each change a filter and then call getDealList_refresh, which empties the
 * list and restarts paging at page 1. The adapter's load-more listener calls getDealList for each
 * further page while page_next <= page_total. Each network reply posts a delayed message to
 * handler, which tells the adapter's load-more footer to end, complete or fail. A reply is added
 * to the shared allDealData list only if its page and filters still match the current state.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealAdapter;
import com.eldenix.gamebox.domain.DealBean;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Status values passed to requestDealList as currentType; item clicks also use them to pick
     * which detail screen to open.
     */
    public static final String TYPE_SELLING = "0";
    public static final String TYPE_SELLOUT = "1";
    /**
     * Sort values sent to the server; sortWay lists them in the order the sort button cycles
     * through them.
     */
    public static final String TIME_NAVIGATION = "0";
    public static final String PRICE_NAVIGATION = "1";
    public static final String PRICE_POSITIVE = "2";
    public static final String GAME_NAME = "gameName";
    private TextView activityTitle,textMore,filtrateStatus,textViewPop1,textViewPop2,filtrateGame,filtrateGameName,rankPrice;
    private ImageView imageLeft,imageNotice,imageSell,imageRecord,imageService;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String mGameName = "";
    private String[] sortWay = {TIME_NAVIGATION,PRICE_NAVIGATION,PRICE_POSITIVE};
    /**
     * Position in sortWay of the current sort; ascendingOrderWayChangedListenerImpl keeps it in
     * the range 0 to 2.
     */
    private int index = 0;
    private PopupWindow popupWindow;
    private List<DealBean.CBean.ListsBean> allDealData;
    private DealAdapter adapter;
    private String currentType = TYPE_SELLING;//0为出售中，1为已成交

    /**
     * page_next is the page the next request asks for, and page_total is the last total_page the
     * server reported. Both start at 1, so the first request is allowed and the first load-more
     * check passes.
     */
    private int page_next = 1;
    private int page_total = 1;
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity, the
     * UI thread. Adapter calls made from network callbacks therefore run there: 101 ends loading
     * (no more pages), 102 completes a load, and 103 marks it failed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    adapter.loadMoreEnd();
                    break;
                case 102:
                    adapter.loadMoreComplete();
                    break;
                case 103:
                    adapter.loadMoreFail();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        APPUtil.settoolbar(getWindow(),this);
        // The list must exist before initViews, because the adapter is built around this same list
        // object. Later code adds to allDealData and calls notifyDataSetChanged instead of handing
        // the adapter a new list.
        allDealData = new ArrayList<>();
        initViews();
        // startSelf(context, gameName) opens the list filtered by that game.
        if (getIntent().getStringExtra(GAME_NAME) != null) {
            // Set before getDealList runs below, so the first request already carries the game
            // filter.
            mGameName = getIntent().getStringExtra(GAME_NAME);
            filtrateGameName.setText(mGameName);
        }
        getDealList();
    }

    private void initViews(){
        activityTitle = (TextView) findViewById(R.id.toolbar_title);
        activityTitle.setText("交易");
        imageLeft = (ImageView) findViewById(R.id.toolbar_image_left);
        imageLeft.setOnClickListener(this);
        textMore = (TextView) findViewById(R.id.toolbar_more);
        textMore.setText("交易须知");
        textMore.setOnClickListener(this);
        filtrateStatus = findViewById(R.id.filtrate_status);
        filtrateStatus.setOnClickListener(this);
        filtrateGame = findViewById(R.id.filtrate_game);
        filtrateGame.setOnClickListener(this);
        filtrateGameName = findViewById(R.id.filtrate_game_name);
        filtrateGameName.setOnClickListener(this);

        // The initial colours highlight the status filter; picking a game in onActivityResult
        // moves the highlight to the game filter.
        filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
        filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
        filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));

        rankPrice = findViewById(R.id.rank_price);
        rankPrice.setOnClickListener(this);
        imageNotice = findViewById(R.id.image_notice);
        imageSell = findViewById(R.id.image_sell);
        imageRecord = findViewById(R.id.image_deal_record);
        imageService = findViewById(R.id.image_contact_service);
        imageNotice.setOnClickListener(this);
        imageSell.setOnClickListener(this);
        imageRecord.setOnClickListener(this);
        imageService.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        //获取下拉刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDealList_refresh();

            }
        });
        
        // The adapter shares allDealData, so clearing or adding to that list changes what is shown
        // after notifyDataSetChanged.
        adapter = new DealAdapter(R.layout.item_deal, allDealData);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen is chosen from currentType at click time, which matches the
                // items listed because every status change reloads the list.
                if (currentType.equals(TYPE_SELLING)){
                    //出售中的跳转到  购买详情页
                    DealDetailActivity.startSelf(DealActivity.this,allDealData.get(position).getId(),DealDetailActivity.DD_ALL_SELLING);
                }else if (currentType.equals(TYPE_SELLOUT)){
                    //已成交的跳转到  交易详情页
                    DealDetailActivity.startSelf(DealActivity.this,allDealData.get(position).getId(),DealDetailActivity.DD_ALL_SELLOUT);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.deal_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: if the first reply reports total_page 1, page_next becomes 2. The next
                // scroll to the end finds 2 <= 1 false and sends 101 after one second, which shows
                // the adapter's end-of-list state instead of sending a request.
                if (page_next <= page_total){
                    getDealList();
                }else {
                    //没有更多数据
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        },recyclerView);
    }

    private void getDealList_refresh(){
        // The list is cleared and the adapter notified before the fetch, so old items are gone
        // even if the request fails. page_total goes back to 1 so that load-more stays allowed
        // until the first reply brings a real total.
        allDealData.clear();
        adapter.notifyDataSetChanged();
        page_next = 1;
        page_total = 1;
        getDealList();
    }

    //请求数据
    private void getDealList(){
        // The filters this request is sent with; a reply is applied only while they are still
        // the current ones, so a late reply from before a sort or filter change is dropped.
        final String sent = mGameName + "|" + sortWay[index] + "|" + currentType;
        // The page number is sent as text; page_next is not advanced here, only when a matching
        // reply is applied.
        NetWork.getInstance().requestDealList(mGameName, MyApplication.id, sortWay[index],currentType,String.valueOf(page_next),new OkHttpClientManager.ResultCallback<DealBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks stop the pull-to-refresh spinner; on error, message 103 after 100
                // ms shows the load-more failure state.
                handler.sendEmptyMessageDelayed(103,100);
                swipeRefreshLayout.setRefreshing(false);
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onResponse(DealBean dealBean) {
                // Message 102 is sent for every reply, including ones dropped below or with a
                // non-positive A, so the load-more footer always leaves its loading state.
                handler.sendEmptyMessageDelayed(102,100);
                swipeRefreshLayout.setRefreshing(false);
                // A is parsed as an integer, and a value above zero is treated as success. Text
                // that is not a number makes parseInt throw NumberFormatException.
                if (Integer.parseInt(dealBean.getA())>0){
                    int nowPage = dealBean.getC().getNow_page();
                    // The reply is applied only when its page number equals the page that is
                    // expected next and its filters are still the current ones. A refresh resets
                    // page_next to 1, so a late reply for page 3 from before the refresh is
                    // dropped instead of being appended to the new list.
                    if (page_next==nowPage && sent.equals(mGameName + "|" + sortWay[index] + "|" + currentType)){
                        //防止添加进重复的数据
                        for (int i =0;i<dealBean.getC().getLists().size();i++){
                            // Each incoming item is compared by id against every item already
                            // held, so one id appears at most once even if pages overlap.
                            boolean exist=false;
                            for (int j =0;j<allDealData.size();j++){
                                if (dealBean.getC().getLists().get(i).getId().equals(allDealData.get(j).getId())){
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) allDealData.add(dealBean.getC().getLists().get(i));
                        }

                        adapter.notifyDataSetChanged();
                        // page_next advances only after a reply is applied, so a dropped or failed
                        // reply leaves the same page to be requested again. page_total is replaced
                        // by the server's value on every applied reply.
                        page_next++;
                        page_total = dealBean.getC().getTotal_page();
                    }
                }else {
                    LogUtils.e("获取商品列表返回数据失败");
                }

            }
        });
    }

    //商品状态的PopupWindow
    private void filtrateStatusInputListenerImpl(){
        // A new popup and content view are built each time the status filter is tapped; the
        // dismiss listener drops the reference afterwards.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_deal_pop_status,null);
        textViewPop1 = contentView.findViewById(R.id.text_pop_1);
        textViewPop2 = contentView.findViewById(R.id.text_pop_2);
        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Choosing a status also resets the game filter to all games and moves the
                // highlight back to the status filter before reloading.
                currentType = TYPE_SELLING;

                filtrateStatus.setText("最新出售");
                filtrateGame.setText("游戏筛选 : ");
                filtrateGameName.setText("全部");
                mGameName = "";
                filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));

                getDealList_refresh();
            }
        });
        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Same steps as the first option, but for sold listings.
                currentType = TYPE_SELLOUT;

                filtrateStatus.setText("最新成交");
                filtrateGame.setText("游戏筛选 : ");
                filtrateGameName.setText("全部");
                mGameName = "";
                filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                filtrateGameName.setTextColor(getResources().getColor(R.color.common_text_gray_l));

                getDealList_refresh();
            }
        });
        try {
            // The popup is focusable and touchable outside, so tapping outside it or pressing back
            // dismisses it and runs the dismiss listener.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.half_transparent));
            popupWindow.setBackgroundDrawable(colorDrawable);
            int[] location = new int[2];
            filtrateStatus.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.style_pop_animation);
            // The window is dimmed to 0.5 while the popup is open; onDismiss puts it back to 1 and
            // clears popupWindow.
            backgroundAlpha(0.5f);

            popupWindow.showAsDropDown(filtrateStatus);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    backgroundAlpha(1f);
                }
            });

            // The option matching the current status is shown in the primary colour and the other
            // in grey.
            if (currentType == DealActivity.TYPE_SELLING){
                textViewPop1.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewPop2.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            }else {
                textViewPop1.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                textViewPop2.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the alpha of the whole activity window, which is how the popup's dimmed backdrop is
     * made.
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void filtrateGameInputListenerImpl(){
        // The chosen game comes back through onActivityResult, which applies it and reloads.
        DealGameFilterActivity.startSelf(this);
    }

    private void ascendingOrderWayChangedListenerImpl(){
        // Cycles the sort: time, then price descending, then price ascending. Example: from index
        // 2, index++ gives 3 and % 3 gives 0, back to time.
        index++;
        index %= 3;
        Drawable drawable = null;
        if(index == 0){
            //按时间排序
            rankPrice.setText("时间");
            drawable = getResources().getDrawable(R.mipmap.rank_down);
        }else if(index == 1){
            //按照价格降序排序
            rankPrice.setText("价格");
            drawable = getResources().getDrawable(R.mipmap.rank_down);

        }else if(index == 2){
            //按照价格升序排序
            rankPrice.setText("价格");
            drawable = getResources().getDrawable(R.mipmap.rank_up);
        }

        if (drawable!=null){
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // natural size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rankPrice.setCompoundDrawables(null,null,drawable,null);//设置到控件中

        }
        // Reloads from page 1 so the list is not a mix of old and new sort orders.
        getDealList_refresh();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.filtrate_status:
                filtrateStatusInputListenerImpl();
                break;
            case R.id.rank_price:
                ascendingOrderWayChangedListenerImpl();
                break;
            case R.id.filtrate_game:
            case R.id.filtrate_game_name:
                filtrateGameInputListenerImpl();
                break;
            case R.id.image_sell:
                //出售需要判断是否登陆
                if (!MyApplication.isLogined){
                    Toast.makeText(DealActivity.this,"请先登陆!",Toast.LENGTH_SHORT).show();
                    LoginActivity.startSelf(DealActivity.this);
                }else {
                    DealSellActivity.startSelfNew(this);
                }
                break;
            case R.id.image_deal_record:
                //交易记录，需要判断是否登陆
                if (!MyApplication.isLogined){
                    Toast.makeText(DealActivity.this,"请先登陆!",Toast.LENGTH_SHORT).show();
                    LoginActivity.startSelf(DealActivity.this);
                }else {
                    DealRecordActivity.startSelf(DealActivity.this);

                }
                break;
            case R.id.image_contact_service:
                //客服
                DealServiceActivity.startSelf(DealActivity.this);
                break;
            case R.id.image_notice:
                //交易动态
                DealDynamicActivity.startSelf(DealActivity.this);
                break;
            case R.id.toolbar_image_left:
                finish();
                break;
            case R.id.toolbar_more:
                //交易须知
                DealNoticeActivity.startSelf(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any result carrying
        // DealGameFilterActivity.RESULT_CODE is handled as a game pick. The status filter is left
        // as it was.
        if (resultCode==DealGameFilterActivity.RESULT_CODE){
            //从选择游戏的页面返回来的
            mGameName = data.getStringExtra(GAME_NAME);
            filtrateGameName.setText(mGameName);

            //设置颜色
            filtrateStatus.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            filtrateGame.setTextColor(getResources().getColor(R.color.common_text_gray_h));
            filtrateGameName.setTextColor(getResources().getColor(R.color.colorPrimary));

            getDealList_refresh();
        }
    }

    /**
     * Opens the list with no game extra, so mGameName stays "" and the first request is not
     * limited to a game.
     */
    public static void startSelf(Context context){
        Intent intent = new Intent(context,DealActivity.class);
        context.startActivity(intent);
    }

    /**
     * The game name is passed under GAME_NAME, which onCreate reads as the game filter.
     */
    public static void startSelf(Context context,String gameName){
        Intent intent = new Intent(context,DealActivity.class);
        intent.putExtra(GAME_NAME,gameName);
        context.startActivity(intent);
    }
}
