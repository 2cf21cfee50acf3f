/*
 * Shows a game's introduction for the gid given to getInstance: text fields, a horizontal strip of
 * screenshots and a button that opens a chat with the support account. initData fetches the game
 * details once per created view. It fills the text views found by initView, refills ImgDatas and
 * attaches a new JianjieAdapter over that list. Tapping a screenshot hands the whole URL list and
 * the tapped position to ImageActivity. The apply button checks the installed packages through
 * isQQClientAvailable before opening the chat link, and shows a toast otherwise.
 */
package com.eldenix.gamebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.GameDetail;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.ImageActivity;
import com.eldenix.gamebox.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class JianjieFragment extends BaseFragment {
/**
 * Game id read from the arguments in onCreate and sent with the device's imei and phone type; it
 * is null when no arguments exist.
 */
private String gid;
    public static Fragment getInstance(String gid){
        JianjieFragment fragment=new JianjieFragment();
        Bundle bundle =new Bundle();
        bundle.putString("gid",gid);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Screenshot URLs; the adapter holds this same list, so clearing and refilling it changes what
     * the strip shows.
     */
    private List<String> ImgDatas = new ArrayList<>();
    private TextView tv_introduce,tv_features,tv_version,tv_back_pay,tv_fanli;
    private RecyclerView jianjie_rv;
    private LinearLayoutManager mLayoutManager;
    private TextView jianjie_tv_apply;


    private TextView tv4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
        gid=bundle.getString("gid");}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView has to run before initData, since the response callback writes into the views
        // that initView looks up.
        context=getActivity();
        fragment_view=inflater.inflate(R.layout.fragment_jianjie,container,false);
        initView();
        initData();
        return fragment_view;
    }

    private void initData() {
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei, MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetail>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GameDetail response) {
                // Each response replaces ImgDatas, so a second load of the same fragment instance
                // shows the screenshots once.
                ImgDatas.clear();
                // Only each photo's URL is kept, in the server's order, which is also the order
                // used by the strip and the viewer.
                int size=response.getC().getPhoto().size();
                for (int i=0;i<size;i++){
                    ImgDatas.add(response.getC().getPhoto().get(i).getUrl());
                }
                tv_introduce.setText(response.getC().getExcerpt());
                tv_features.setText(response.getC().getContent());
                tv_version.setText("当前为最新版本");
                tv_back_pay.setText(response.getC().getContent());
                tv_fanli.setText(response.getC().getFanli());
                // A new adapter is built for each response, and its listener is set before
                // setAdapter, so every bound row gets a click handler.
                JianjieAdapter adapter=new JianjieAdapter(ImgDatas);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, List<String> imgurl) {
                        Intent intent=new Intent(context,ImageActivity.class);
                        // The list is copied into a String array and passed under imgurl, with
                        // index holding the tapped position.
                        String[] urls=new String[imgurl.size()];
                        for (int i=0;i<imgurl.size();i++){
                            urls[i]=imgurl.get(i);
                        }
                        intent.putExtra("imgurl",urls);
                        intent.putExtra("index",position);
                        startActivity(intent);
                    }
                });
                jianjie_rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 判断qq是否可用
     */
    public boolean isQQClientAvailable(Context context) {
        // Scans every installed package and returns true at the first whose name matches either
        // checked name, ignoring case. It returns false when none matches or the list is null.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initView() {

        jianjie_rv= (RecyclerView) fragment_view.findViewById(R.id.jianjie_rv);
        mLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the screenshots scroll sideways in a single row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        jianjie_rv.setLayoutManager(mLayoutManager);
        tv_introduce=(TextView) fragment_view.findViewById(R.id.jianjie_tv_introduce);
        tv_features=(TextView) fragment_view.findViewById(R.id.jianjie_tv_features);
        tv_version=(TextView) fragment_view.findViewById(R.id.jianjie_tv_version);
        tv_back_pay=(TextView) fragment_view.findViewById(R.id.tv_back_pay);
        tv_fanli=(TextView) fragment_view.findViewById(R.id.jianjie_tv_fanli);

        jianjie_tv_apply=(TextView) fragment_view.findViewById(R.id.jianjie_tv_apply);
        jianjie_tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isQQClientAvailable(getActivity())){
                    // The chat link is built by appending the support number held in MyApplication
                    // to the uin parameter.
                    final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+MyApplication.customer_server_qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                }else {
                    Toast.makeText(getActivity(),"未安装手机qq",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Binds each URL to an image view with Glide and forwards taps to the listener. The list is
     * the caller's own object, not a copy, so getItemCount reads its current size.
     */
    private class JianjieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.mOnItemClickListener=onItemClickListener;
        }
        private OnItemClickListener mOnItemClickListener;
        private  List<String> imgUrls;

        public JianjieAdapter(List<String> imgUrls){
            this.imgUrls=imgUrls;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.jianjieimgitem_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                // Glide is tied to the hosting activity, so each image load follows that
                // activity's lifecycle.
                Glide.with(getActivity()).load(imgUrls.get(position)).into(((ItemViewHolder)holder).game_item_sdv);
                // The click handler is attached only if a listener is already set when the row
                // binds, so setOnItemClickListener has to be called before rows are bound.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured at bind time, so the click reports the index
                            // the row had when it was bound.
                            mOnItemClickListener.onItemClick(holder.itemView, position,imgUrls);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size, so an empty list gives 0 rows.
            return imgUrls.size()==0?0:imgUrls.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView game_item_sdv;

            public ItemViewHolder(View itemView) {
                super(itemView);
                game_item_sdv = (ImageView) itemView.findViewById(R.id.sdv_jianjie);

            }
        }
    }
    /**
     * Callback for a screenshot tap, giving the row view, its position and the full URL list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<String> imgurl);
    }
}
