/*
 * A screen for putting a game sub-account (xiaohao) up for sale, or for editing an existing
 * listing when it is started with an id extra. Form fields are filled from click handlers, input
 * dialogs, a device popup and results from other screens, and are kept in the activity's fields
 * until commit. Photos live in mListPhoto, shown in a three-column grid: flag 2 entries are chosen
 * pictures and one flag 1 entry is the trailing "add" tile, kept last while fewer than nine
 * pictures exist. In edit mode the listing detail is fetched, each remote picture is saved to
 * external storage and its path is posted to mHandler, which inserts it into the grid. Commit
 * validates the fields, shows a confirmation dialog, then uploads through dealSell or
 * dealSellModify.
 */
package com.eldenix.gamebox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.DealsellPhotoAdapter;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.DealDetail;
import com.eldenix.gamebox.domain.DealsellPhotoBean;
import com.eldenix.gamebox.fragment.DialogDealSellInput;
import com.eldenix.gamebox.fragment.DialogDealSellNotice;
import com.eldenix.gamebox.fragment.DialogDealSellSure;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DealSellActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerViewPhoto;

    private ImageView imageLeft;
    private Button btnSell;

    private FragmentManager fragmentManager;
    private PopupWindow popupWindow;

    private DealsellPhotoAdapter adapterPhoto;

    private ConstraintLayout selectGame;
    private ConstraintLayout selectXiaohao;
    private RelativeLayout dealDes;
    private TextView showGame;
    private TextView showXiaohao;
    private ConstraintLayout selectDevice;
    private TextView showDevice;

    private TextView textViewPop1;
    private TextView textViewPop2;
    private ConstraintLayout dealTitle;
    private TextView showTitle;
    private TextView showDes;

    private ConstraintLayout dealSecondPwd;
    private EditText sellPrice;
    private TextView showEarnings;
    private EditText gameZone;

    private TextView activityTitle;

    /**
     * Upper bound on chosen pictures; the selector quota, the handler insert and the commit check
     * all compare against it.
     */
    private final int MAX_PHOTO = 9;
    // 图片数据源
    private List<DealsellPhotoBean> mListPhoto;


    private String gameId;
    private String xiaohaoId;
    private String zone;
    /**
     * Whole-number price taken from the price field; it stays 0 while the field is empty, so
     * commit rejects it.
     */
    private int inputPrice;
    /**
     * Holds floor(net price × 10) when computed locally, or the server's value after an edit-mode
     * load.
     */
    private int earningPTB;   //换算后的收益
    private String title;
    /**
     * Start as empty strings rather than null, so the TextUtils checks and the upload never
     * receive null from these fields before a dialog sets them.
     */
    private String des = "";
    private String secondPwd = "";

    private static final String ID = "id";

    /**
     * The two request codes tell onActivityResult whether a photo selection or a game/sub-account
     * selection returned.
     */
    private int REQUEST_CODE = 11;
    private int REQUEST_CODE_SELECT_GAME = 111;

    /**
     * Empty means a new listing; a non-empty value is the id of the listing being edited, and it
     * changes which request commit sends and locks the game and sub-account rows.
     */
    private String oldId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_sell);
        APPUtil.settoolbar(getWindow(), this);
        fragmentManager = getSupportFragmentManager();

        initViews();

        // A missing or empty extra is normalised to "" so later equals("") checks cannot hit null.
        oldId = getIntent().getStringExtra(ID);
        if (oldId != null && !oldId.equals("")) {
            requestGameDetail(oldId);
        } else {
            oldId = "";
            // The notice dialog appears only when creating a new listing, not when editing.
            DialogDealSellNotice.showDialog(getSupportFragmentManager());
        }
    }

    //初始化View
    public void initViews() {
        activityTitle = findViewById(R.id.toolbar_title);
        activityTitle.setText("我要卖号");
        //获得控件
        imageLeft = findViewById(R.id.toolbar_image_left);
        //设置监听
        imageLeft.setOnClickListener(this);

        selectGame = findViewById(R.id.select_game_root);
        selectGame.setOnClickListener(this);
        selectXiaohao = findViewById(R.id.select_xiaohao_root);
        selectXiaohao.setOnClickListener(this);
        showGame = findViewById(R.id.show_game);
        showXiaohao = findViewById(R.id.show_xiaohao);

        //设备类型
        selectDevice = findViewById(R.id.select_device_root);
        showDevice = findViewById(R.id.text_device);
        selectDevice.setOnClickListener(this);
        dealTitle = findViewById(R.id.title_root);
        dealTitle.setOnClickListener(this);
        dealDes = findViewById(R.id.description_root);
        dealDes.setOnClickListener(this);
        dealSecondPwd = findViewById(R.id.secondpwd_root);
        dealSecondPwd.setOnClickListener(this);

        //标题，描述，预计收益 显示
        showTitle = findViewById(R.id.title_show);
        showDes = findViewById(R.id.des_show);
        showEarnings = findViewById(R.id.show_earnings);
        gameZone = findViewById(R.id.input_zone);
        sellPrice = findViewById(R.id.input_price);
        sellPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Any typed value below 5 is stored as 5, so for example typing 3 stores 5 and
                    // shows 0 earnings; commit still requires at least 6.
                    inputPrice = Integer.parseInt(s.toString());
                    if (inputPrice < 5) {
                        inputPrice = 5;
                    }
                    inputPriceContentChanged(inputPrice);
                } else {
                    // Clearing the field resets the price to 0 and recomputes the earnings as 0.
                    inputPrice = 0;
                    inputPriceContentChanged(0);
                }

            }
        });

        btnSell = findViewById(R.id.btn_sell);
        btnSell.setOnClickListener(this);


        mListPhoto = new ArrayList<>();
        // The grid starts with only the add tile, so the first tap always opens the image
        // selector.
        mListPhoto.add(new DealsellPhotoBean(1, ""));

        adapterPhoto = new DealsellPhotoAdapter(R.layout.item_deal_sell_photo, mListPhoto);

        //设置item子view的点击监听（包括删除按钮）
        adapterPhoto.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {
                    case R.id.image_delete:
                        // Only real pictures react to the delete button; the add tile is ignored.
                        if (mListPhoto.get(position).getFlag() == 2) {
                            mListPhoto.remove(position);
                            // Deleting from a full grid of nine pictures leaves eight with no
                            // tile, so the tile is re-added; when a tile is already last nothing
                            // is added.
                            if (mListPhoto.get(mListPhoto.size() - 1).getFlag() != 1) {
                                mListPhoto.add(new DealsellPhotoBean(1, ""));
                            }
                            adapterPhoto.notifyDataSetChanged();
                        }
                        break;
                    case R.id.image_photo:
                        if (mListPhoto.get(position).getFlag() == 1) {
                            // The selector is opened with the remaining quota, e.g. 6 pictures
                            // allow 3 more; at 9 a toast is shown instead.
                            if (getMaxSelectCount() < 1) {
                                Toast.makeText(DealSellActivity.this, "已经超出最大选择图片数", Toast.LENGTH_SHORT).show();
                            } else {

                                ImageSelectorActivity.openActivity(DealSellActivity.this, REQUEST_CODE, false, getMaxSelectCount());
                            }
                        }
                        break;
                }
            }
        });

        //绑定图片的RecyclerView
        recyclerViewPhoto = findViewById(R.id.recycler_photo);
        recyclerViewPhoto.setAdapter(adapterPhoto);
        recyclerViewPhoto.setLayoutManager(new GridLayoutManager(DealSellActivity.this, 3));
    }

    private void requestGameDetail(String id) {

        // Loads the listing being edited and fills every form field from the reply; errors are
        // only logged, leaving the form empty.
        NetWork.getInstance().requestDealDetail(MyApplication.id, id, new OkHttpClientManager.ResultCallback<DealDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.e("onError");
            }

            @Override
            public void onResponse(DealDetail response) {

                //游戏ID
                gameId = response.getC().getGameinfo().getId();
                //小号ID
                xiaohaoId = response.getC().getTransaction_info().getXiaohao_id();

                showGame.setText(response.getC().getGameinfo().getGamename());
                showXiaohao.setText(response.getC().getTransaction_info().getNickname());

                showDevice.setText(response.getC().getGameinfo().getDevice_type2());


                gameZone.setText(response.getC().getTransaction_info().getServer());
                inputPrice = Integer.parseInt(response.getC().getTransaction_info().getPrices());
                // setText fires the price watcher synchronously, which recomputes and shows the
                // earnings; the next lines then overwrite them with the server's value, so this
                // order decides which value is shown.
                sellPrice.setText(inputPrice + "");


                earningPTB = Integer.parseInt(response.getC().getTransaction_info().getGathering());
                showEarnings.setText(earningPTB + "");

                title = response.getC().getTransaction_info().getTitle();
                showTitle.setText(title);
                des = response.getC().getTransaction_info().getDescribe();
                showDes.setText(des);
                // The secondary password is kept only in the field; no view shows it.
                secondPwd = response.getC().getTransaction_info().getSecondary_code();

                for (String url : response.getC().getTransaction_info().getPic()) {
                    // The local file name is the part after the last "/", so two URLs ending in
                    // the same name write to the same file.
                    String filename = url.substring(url.lastIndexOf("/") + 1);
                    // Glide decodes each remote picture to bytes; the callback writes them under a
                    // dealimg folder on external storage.
                    Glide.with(DealSellActivity.this).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            try {
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    String sdcard = Environment.getExternalStorageDirectory().getCanonicalPath();

                                    String foder = sdcard + "/dealimg";

                                    File jpgFile = new File(foder);

                                    // The folder is created on first use; mkdirs creates any
                                    // missing parents too.
                                    if (!jpgFile.exists()) {
                                        jpgFile.mkdirs();
                                    }

                                    String fileFullName = foder + "/" + filename;

                                    FileOutputStream fos = new FileOutputStream(fileFullName);
                                    fos.write(resource);
                                    fos.close();
                                    // Message code 100 carries the saved file path to mHandler,
                                    // which adds it to the grid as a chosen picture.
                                    Message m = new Message();
                                    m.what = 100;
                                    m.obj = fileFullName;
                                    mHandler.sendMessage(m);
                                } else {
                                    // When external storage is not mounted and writable, the
                                    // picture is skipped and only a toast is shown.
                                    Toast.makeText(DealSellActivity.this, "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    try {
                        // Pauses the current thread for 50 ms after starting each picture's load.
                        Thread.currentThread().sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void selectGameListenerImpl() {
        // The selection screen returns the game and the sub-account together, handled in
        // onActivityResult under REQUEST_CODE_SELECT_GAME.
        DealSellSelectActivity.startSelf(DealSellActivity.this, REQUEST_CODE_SELECT_GAME);

    }

    // 输入框的金额内容更改后，联动修改收益
    private void inputPriceContentChanged(int inputMoney) {
        // Fee is 5% of the price with a floor of 5, and earnings are the remainder times 10,
        // rounded down: 100 gives fee 5, net 95, earnings 950; 200 gives fee 10, net 190, earnings
        // 1900; 5 gives net 0.
        double money = inputMoney;
        double serviceFee = inputMoney * 0.05;
        if (serviceFee < 5) serviceFee = 5;

        money = inputMoney - serviceFee;
        // Net is clamped at 0, so small or zero prices never show negative earnings.
        if (money < 0) money = 0;
        earningPTB = (int) Math.floor(money * 10);
        showEarnings.setText(String.valueOf(earningPTB) + "平台币");
    }

    private void selectDeviceListenerImpl() {
        // Builds a drop-down offering the two device types; picking one dismisses it and writes
        // the choice into showDevice, which is sent as the device type on commit.
        View contentView = LayoutInflater.from(DealSellActivity.this).inflate(R.layout.layout_deal_pop_device, null);
        textViewPop1 = (TextView) contentView.findViewById(R.id.text_pop_1);
        textViewPop2 = (TextView) contentView.findViewById(R.id.text_pop_2);

        textViewPop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDevice.setText("安卓");
            }
        });

        textViewPop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showDevice.setText("苹果");
            }
        });
        try {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置PopupWindow可获得焦点

            popupWindow.setFocusable(true);

            // 设置PopupWindow外部区域可触摸

            popupWindow.setOutsideTouchable(true);

            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_transparent));
            popupWindow.setBackgroundDrawable(dw);
            int[] location = new int[2];
            showDevice.getLocationOnScreen(location);

            popupWindow.setAnimationStyle(R.style.style_pop_animation);        //设置动画效果
            // The window is dimmed to half alpha while the popup shows; the dismiss listener
            // restores full alpha and drops the popup reference.
            backgroundAlpha(0.5f);      //设置背景透明度
            popupWindow.showAsDropDown(showDevice);    //这一句决定了弹出的位置

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                    backgroundAlpha(1f);
                }
            });
            // The currently shown device type is highlighted; any text other than the first option
            // highlights the second.
            if (showDevice.getText().toString().equals("安卓")) {
                textViewPop1.setTextColor(getResources().getColor(R.color.colorPrimary));
                textViewPop2.setTextColor(getResources().getColor(R.color.common_text_gray_l));
            } else {
                textViewPop1.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                textViewPop2.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0 (invisible) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void inputTitleListenerImpl() {

        // The dialog reads its heading, hint and allowed length range from these keys; here the
        // title must be 6 to 20 characters.
        Bundle args = new Bundle();
        args.putString("title", "商品标题");
        args.putString("hint", "说说账号亮点，6-20字体");
        args.putInt("inputmin", 6);
        args.putInt("inputmax", 20);
        // An existing title is passed as content so the dialog opens pre-filled when editing.
        if (!TextUtils.isEmpty(title)) {
            args.putString("content", title);
        }

        DialogDealSellInput.showDialog(fragmentManager.beginTransaction(), args)
                .setListener(new DialogDealSellInput.OnInputCompleteListener() {
                    @Override
                    public void onInputComplete(String content) {
                        showTitle.setText(content);
                        title = content;
                    }
                });
    }

    private void inputDesListenerImpl() {
        Bundle args = new Bundle();
        // Same dialog as the title, with a 10 to 100 character range; the result updates both the
        // label and des.
        args.putString("title", "商品描述");
        args.putString("hint", "可以按照角色等级、装备、道具等，10到100字以内，填写描述，可以更快速的完成交易哦!");
        args.putInt("inputmin", 10);
        args.putInt("inputmax", 100);

        if (!TextUtils.isEmpty(des)) {
            args.putString("content", des);
        }

        DialogDealSellInput.showDialog(fragmentManager.beginTransaction(), args)
                .setListener(new DialogDealSellInput.OnInputCompleteListener() {
                    @Override
                    public void onInputComplete(String content) {
                        showDes.setText(content);
                        des = content;
                    }
                });
    }

    private void inputSecondPwdListenerImpl() {

        Bundle args = new Bundle();
        // Same dialog with a 4 to 200 character range; the result is stored but not displayed.
        args.putString("title", "二级密码");
        args.putString("hint", "若有二级密码必须填写。填写规范：仓库密码123456。该密码仅审核人员以及最终买家可见");
        args.putInt("inputmin", 4);
        args.putInt("inputmax", 200);
        if (!TextUtils.isEmpty(secondPwd)) {
            args.putString("content", secondPwd);
        }

        DialogDealSellInput.showDialog(fragmentManager.beginTransaction(), args)
                .setListener(new DialogDealSellInput.OnInputCompleteListener() {
                    @Override
                    public void onInputComplete(String content) {
                        secondPwd = content;
                    }
                });
    }

    private void commitListenerImpl() {

        // Checks run in order and stop at the first failure with a toast; description and
        // secondary password are not required.
        if (TextUtils.isEmpty(gameId)) {
            Toast.makeText(DealSellActivity.this, "请选择游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(xiaohaoId)) {
            Toast.makeText(DealSellActivity.this, "请选择小号", Toast.LENGTH_SHORT).show();
            return;
        }
        zone = gameZone.getText().toString();
        if (zone.length() < 1) {
            Toast.makeText(DealSellActivity.this, "请填写游戏区服", Toast.LENGTH_SHORT).show();
            return;
        }
        // Because the watcher raises any entry below 5 to 5, this rejects the values 1 to 5 and an
        // empty field.
        if (inputPrice < 6) {
            Toast.makeText(DealSellActivity.this, "不低于6元", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(DealSellActivity.this, "请设置标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only real photos (flag 2) count, not the trailing "add" tile.
        if (getPhotoCount() < 3) {
            Toast.makeText(DealSellActivity.this, "游戏截图不少于3张", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the list size, which includes the add tile when present, against the maximum.
        if (mListPhoto.size() > MAX_PHOTO) {
            Toast.makeText(DealSellActivity.this, "游戏截图不多于9张", Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing is sent here; the request only goes out once the confirmation dialog reports a
        // sale.
        showMessageDialog();


    }

    private void showMessageDialog() {

        Bundle args = new Bundle();
        // The confirmation dialog receives the computed earnings under the key EARNING.
        args.putInt("EARNING", earningPTB);
        DialogDealSellSure.showDialog(fragmentManager.beginTransaction(), args)
                .setListener(new DialogDealSellSure.OnSellListener() {
                    @Override
                    public void onSell(String tips) {
                        requestDealSell(tips);
                    }
                });
    }

    /**
     * The tips text comes from the confirmation dialog and is sent with the form.
     */
    private void requestDealSell(String tips) {
        int count = getPhotoCount();
        // Takes the first count entries as pictures; this relies on the add tile always being
        // last, which the insert and remove paths keep.
        File files[] = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(mListPhoto.get(i).getPath());
        }

        GetDataImpl.dealSellCallback callback = new GetDataImpl.dealSellCallback() {
            @Override
            public void success(ABCResult abcResult) {
                // A positive A opens the sale records screen and closes this one; otherwise B is
                // shown as the message.
                if (Integer.parseInt(abcResult.getA()) > 0) {
                    DealRecordActivity.startSelf(DealSellActivity.this);
                    finish();
                } else {
                    Toast.makeText(DealSellActivity.this, abcResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(String message) {
                Toast.makeText(DealSellActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };

        // An empty oldId sends a new listing; otherwise the modify call also carries oldId to
        // update that listing.
        if (oldId.equals("")) {
            GetDataImpl.getInstance(DealSellActivity.this).dealSell(gameId, xiaohaoId,
                    MyApplication.id, showDevice.getText().toString(),
                    String.valueOf(inputPrice), String.valueOf(earningPTB), title, des, secondPwd,
                    zone, tips, files, callback);
        } else {
            GetDataImpl.getInstance(DealSellActivity.this).dealSellModify(gameId, xiaohaoId,
                    MyApplication.id, showDevice.getText().toString(),
                    String.valueOf(inputPrice), String.valueOf(earningPTB), title, des, secondPwd,
                    zone, tips, oldId, files, callback);
        }
    }


    // 获得已选图片的数量
    private int getPhotoCount() {
        // Counts only flag 2 entries, so the add tile never counts toward the minimum of 3 or the
        // maximum of 9.
        int count = 0;
        for (int i = 0; i < mListPhoto.size(); i++) {
            if (mListPhoto.get(i).getFlag() == 2) {
                count++;
            }
        }
        return count;
    }

    private int getMaxSelectCount()
    {
        // Remaining picture quota: 9 minus the chosen count, e.g. 9 pictures give 0, which blocks
        // the selector.
        return MAX_PHOTO - getPhotoCount();
    }

    @Override
    public void onClick(View v) {

        // Routes every clickable row, the sell button and the back arrow registered in initViews.
        switch (v.getId()) {
            case R.id.btn_sell:
                commitListenerImpl();
                break;
            case R.id.description_root:
                inputDesListenerImpl();
                break;
            case R.id.secondpwd_root:
                inputSecondPwdListenerImpl();
                break;

            case R.id.select_device_root:

                selectDeviceListenerImpl();
                break;
            case R.id.select_game_root:
                // When editing, the game and sub-account rows only show a toast and cannot be
                // changed.
                if (oldId.equals("")) {
                    selectGameListenerImpl();
                } else {
                    Toast.makeText(this, "游戏名无法修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_xiaohao_root:
                if (oldId.equals("")) {
                    // The sub-account row opens the same selection screen as the game row.
                    selectGameListenerImpl();
                } else {
                    Toast.makeText(this, "小号无法修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_root:
                inputTitleListenerImpl();
                break;
            case R.id.toolbar_image_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo branch runs whenever data is present, without checking the result code.
        if (requestCode == REQUEST_CODE && null != data) {

            /** 获取返回的图片list*/
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // 1、去除“加图片”选择框
            if (mListPhoto.get(mListPhoto.size() - 1).getFlag() == 1) {
                // The tile is removed first so new pictures append after the existing ones and it
                // can be put back at the end.
                mListPhoto.remove(mListPhoto.size() - 1);
            }
            // 2、添加图片
            for (String name : pathList) {
                mListPhoto.add(new DealsellPhotoBean(2, name));
            }

            // The tile comes back only while entries are under nine, e.g. 7 pictures plus 2 picked
            // gives 9 and no tile.
            if (mListPhoto.size() < MAX_PHOTO) {
                mListPhoto.add(new DealsellPhotoBean(1, ""));
            }
            adapterPhoto.notifyDataSetChanged();

        } else if (requestCode == REQUEST_CODE_SELECT_GAME && resultCode == 612) {
                // The selection screen signals success with result code 612 and returns both ids
                // and names; these ids are what commit validates.
                gameId=data.getStringExtra("gameid");
                xiaohaoId=data.getStringExtra("xiaohaoid");

                showGame.setText(data.getStringExtra("gamename"));
                showXiaohao.setText(data.getStringExtra("xiaohaoname"));

        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and can touch the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // Downloaded pictures are inserted before the last entry, the tile; e.g. 8
                // pictures plus tile becomes 10 entries, the tile is dropped, leaving 9 pictures.
                if (getPhotoCount() < MAX_PHOTO) {
                    mListPhoto.add(mListPhoto.size() - 1, new DealsellPhotoBean(2, msg.obj.toString()));
                    if (mListPhoto.size() > MAX_PHOTO) {
                        mListPhoto.remove(mListPhoto.size() - 1);
                    }
                    adapterPhoto.notifyDataSetChanged();
                }
            }

        }
    };

    /**
     * Starts the screen with no id, so it opens as a new listing.
     */
    public static void startSelfNew(Context context) {
        Intent intent = new Intent(context, DealSellActivity.class);
        context.startActivity(intent);
    }

    public static void startSelfModify(Context context, String id) {
        Intent intent = new Intent(context, DealSellActivity.class);
        // The id is read back in onCreate, putting the screen in edit mode and loading that
        // listing.
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

}
