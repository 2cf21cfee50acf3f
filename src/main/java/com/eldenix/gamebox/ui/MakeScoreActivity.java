/*
 * Shows the tasks a user can do to earn points, sorted into three grids. onCreate sets up the
 * views, then requests the task list for MyApplication.id. The reply's task list is split by
 * getVip value into three lists in taskGroups, and each grid gets a GridViewAdapter that indexes
 * into them. Each cell's button acts on the task's getSt value: it opens login, marks the task
 * claimed, claims the reward, or opens another screen. After a claim, getMallScore refreshes
 * MyApplication.score.
 */
package com.eldenix.gamebox.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.MallTaskResult;
import com.eldenix.gamebox.domain.ResultCode;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MakeScoreActivity extends Activity {
    private TextView navigation_title;
    private ImageView imageView;
    private LayoutInflater mInflater = null;
    private GridView makescore_item_gv1;
    private GridView makescore_item_gv2;
    private GridView makescore_item_gv3;
    /**
     * Holds the normal, VIP and daily lists in that order. It stays empty until a reply with code
     * "1" arrives, and every adapter reads from it by index.
     */
    private List<List<MallTaskResult.CBean>> taskGroups;
    private TextView makescore_tv_group1;
    private TextView makescore_tv_group2;
    private TextView makescore_tv_group3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_score);
        APPUtil.settoolbar(getWindow(), this);
        navigation_title = (TextView) findViewById(R.id.navigation_title);
        navigation_title.setText("赚取积分");
        imageView = (ImageView) findViewById(R.id.tv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mInflater = LayoutInflater.from(this);
        // Created before getData so the network callback has a list to add the three groups to.
        taskGroups = new ArrayList<>();
        // Must run before getData, because the reply handler uses the grid fields that initView
        // assigns.
        initView();
        getData();
    }

    private void initView(){
        makescore_tv_group1 = (TextView) findViewById(R.id.makescore_tv_group1);
        makescore_tv_group2 = (TextView) findViewById(R.id.makescore_tv_group2);
        makescore_tv_group3 = (TextView) findViewById(R.id.makescore_tv_group3);
        makescore_tv_group1.setText("普通任务");
        makescore_tv_group2.setText("VIP任务");
        makescore_tv_group3.setText("每日任务");
        makescore_item_gv1 = (GridView) findViewById(R.id.makescore_item_gv1);
        makescore_item_gv2 = (GridView)findViewById(R.id.makescore_item_gv2);
        makescore_item_gv3 = (GridView)findViewById(R.id.makescore_item_gv3);
    }

    private void getData(){
        NetWork.getInstance().getMallMakeScoreUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<MallTaskResult>() {
            @Override
            public void onResponse(MallTaskResult response) {
                // Only a reply coded "1" fills the grids. Any other code leaves all three grids
                // without an adapter, so they show nothing.
                if(response.getA().equals("1")){
                    List<MallTaskResult.CBean> list1 = new ArrayList();
                    List<MallTaskResult.CBean> list2 = new ArrayList<>();
                    List<MallTaskResult.CBean> list3 = new ArrayList<>();
                    // Each task goes to at most one list. For example, vip values [0, -1, 1, 0]
                    // give list1 two tasks, list2 one and list3 one. A task whose vip is none of
                    // 0, 1 or -1 is dropped.
                    for(int i=0;i<response.getC().size();i++){
                        if(response.getC().get(i).getVip()==0){
                            list1.add(response.getC().get(i));
                        }
                        if(response.getC().get(i).getVip()==1){
                            list2.add(response.getC().get(i));
                        }
                        if(response.getC().get(i).getVip()==-1){
                            list3.add(response.getC().get(i));
                        }
                    }
                    // This add order fixes the group index. For example, taskGroups.get(2) is the
                    // daily-task list shown in makescore_item_gv3.
                    taskGroups.add(list1);
                    taskGroups.add(list2);
                    taskGroups.add(list3);
                    makescore_item_gv1.setNumColumns(2);
                    makescore_item_gv2.setNumColumns(2);
                    makescore_item_gv3.setNumColumns(2);
                    // The adapters are created only after taskGroups has been filled, because
                    // getCount reads taskGroups.get(groupItem) at once.
                    makescore_item_gv1.setAdapter(new GridViewAdapter(0));
                    makescore_item_gv2.setAdapter(new GridViewAdapter(1));
                    makescore_item_gv3.setAdapter(new GridViewAdapter(2));
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    /**
     * Adapter for one task grid. groupItem is the index into taskGroups that picks the list this
     * grid shows.
     */
    private class GridViewAdapter extends BaseAdapter{
        /**
         * One of 0, 1 or 2, matching the order in which onResponse adds the lists.
         */
        private int groupItem;
        public GridViewAdapter(int groupItem) {
            this.groupItem = groupItem;
        }

        @Override
        public int getCount() {
            // The cell count is the size of that group's list. An empty group gives an empty grid.
            return taskGroups.get(groupItem).size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads taskGroups directly and never calls this, so returning null has no
            // effect on what the cells show.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * setBackground(Drawable) exists only from API 16. The annotation marks getView as written
         * for that level.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call and the recycled view is ignored, so no text or
            // listener from an earlier row carries over.
            View itemView = mInflater.inflate(R.layout.makescore_gv_content,null);
            SimpleDraweeView mall_item_sdv = (SimpleDraweeView) itemView.findViewById(R.id.mall_item_sdv);
            // The yellow background and the image are set only when the image string is non-null
            // and non-empty. Otherwise the background from the layout stays.
            if(taskGroups.get(groupItem).get(i).getImage()!=null&&!taskGroups.get(groupItem).get(i).getImage().equals("")){
                mall_item_sdv.setBackground(ContextCompat.getDrawable(MakeScoreActivity.this,R.color.common_highlight_yellow));
                mall_item_sdv.setImageURI(Uri.parse(taskGroups.get(groupItem).get(i).getImage()));
            }
            TextView mall_item_tv_name = (TextView) itemView.findViewById(R.id.mall_item_tv_name);
            mall_item_tv_name.setText(taskGroups.get(groupItem).get(i).getName());
            TextView mall_item_tv_score = (TextView) itemView.findViewById(R.id.mall_item_tv_score);
            mall_item_tv_score.setText(taskGroups.get(groupItem).get(i).getPrice());
            TextView mall_item_tv_content = (TextView) itemView.findViewById(R.id.mall_item_tv_content);
            mall_item_tv_content.setText(taskGroups.get(groupItem).get(i).getContent());
            Button mall_item_btn = (Button) itemView.findViewById(R.id.mall_item_btn);
            // Values other than 0 to 3 match no case. The button then keeps its layout text and
            // gets no listener.
            switch (taskGroups.get(groupItem).get(i).getSt()){
                // State 0 keeps the button's layout text and sends the user to LoginActivity when
                // tapped.
                case 0:mall_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.skip(MakeScoreActivity.this, LoginActivity.class);

                    }
                });break;
                case 1:mall_item_btn.setText("已领取");break;
                // State 2 claims the reward: the request runs off the main thread, and the reply
                // is handled in onPostExecute on the main thread.
                case 2:mall_item_btn.setText("领取奖励");mall_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AsyncTask<Void,Void,ResultCode>(){

                            @Override
                            protected ResultCode doInBackground(Void... voids) {
                                // i and groupItem are captured when the cell is built, so the tid
                                // sent is that of the task this cell was made for.
                                return GetDataImpl.getInstance(MakeScoreActivity.this).mallgetTaskUrl(taskGroups.get(groupItem).get(i).getTid());
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                // Both branches show the server message; a failed request, with
                                // no code, shows none. The point total is refreshed in every case,
                                // not only when the claim succeeds.
                                if("1".equals(resultCode.code)){
                                    Util.toast(MakeScoreActivity.this,resultCode.msg);
                                }else if(resultCode.code!=null){
                                    Util.toast(MakeScoreActivity.this,resultCode.msg);
                                }
                                // The cell is not rebuilt here, so the button keeps saying 领取奖励
                                // until the grid is loaded again.
                                getMallScore();
                            }
                        }.execute();
                    }
                });break;
                // State 3 sends the user to the screen where the task can be done. Which screen
                // depends on the VIP flag and the task label.
                case 3:mall_item_btn.setText("去做任务");mall_item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // VIP tasks, and tasks labelled dailytask or fisttask, open PtbActivity.
                       if(taskGroups.get(groupItem).get(i).getVip()==1||taskGroups.get(groupItem).get(i).getTask_label().equals("dailytask")||taskGroups.get(groupItem).get(i).getTask_label().equals("fisttask")){
                           Util.skip(MakeScoreActivity.this,PtbActivity.class);
                       }
                        if(taskGroups.get(groupItem).get(i).getTask_label().equals("phonetask")){
                            Util.skip(MakeScoreActivity.this,SafeActivity.class);
                        }
                        // regtask opens no screen and only shows a toast. A label that matches
                        // none of these checks does nothing on tap.
                        if(taskGroups.get(groupItem).get(i).getTask_label().equals("regtask")){
                            Util.toast(MakeScoreActivity.this,"已获得奖励");
                        }
                        if(taskGroups.get(groupItem).get(i).getTask_label().equals("gametask")){
                            Util.skip(MakeScoreActivity.this,GameManageActivity.class);
                        }
                    }
                });break;
            }
            return itemView;
        }
    }

    /**
     * Fetches the user's point total in the background and stores it in MyApplication.score when
     * the code is "1". Nothing on this screen is redrawn from it.
     */
    private void getMallScore(){
        new AsyncTask<Void,Void,ABCResult>(){

            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(MakeScoreActivity.this).getScoreUrl(MyApplication.id);
            }

            @Override
            protected void onPostExecute(ABCResult resultCode) {
                super.onPostExecute(resultCode);
                // Comparing from the literal side means a null code simply skips the update.
                if("1".equals(resultCode.getA())){
                    MyApplication.score = resultCode.getC();
                }
            }
        }.execute();
    }
}
