/*
 * Shows a game's gift packs and lets a logged-in user claim a code. onCreate reads the gid, and
 * onCreateView sets up a vertical RecyclerView without an adapter before initData requests the
 * gift list with the user id, gid, agent id and phone type. Only a response with a non-null getC()
 * is kept, in giftBag, and then an adapter is built over its list, so the screen stays empty until
 * then. A row button either claims the code on a background task and shows it in a WancmsDialog,
 * whose confirm marks the row as claimed and copies the code, or opens LoginActivity.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GiftAndGamedetialsGiftAdapter;
import com.eldenix.gamebox.domain.GameDetialGiftBag;
import com.eldenix.gamebox.domain.GiftCode;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.ui.LoginActivity;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.view.WancmsDialog;

import okhttp3.Request;

public class GameDetialGiftFragment extends BaseFragment {
	/**
	 * Stays null when the fragment has no arguments.
	 */
	private String gid;
	private RecyclerView recyclerView;
	private LinearLayoutManager mLayoutManager;
	private GiftAndGamedetialsGiftAdapter adapter;
	/**
	 * Kept so the click handler can map a row position back to its gift id; it is assigned before
	 * the adapter exists, so it is set whenever a click arrives.
	 */
	private GameDetialGiftBag giftBag;

	public static Fragment getInstance(String gid) {
		Fragment fragment = new GameDetialGiftFragment();
		Bundle args = new Bundle();
		args.putString("gid", gid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			gid = bundle.getString("gid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragment_view = inflater.inflate(R.layout.gamedetail_gift_layout, container, false);
		// context is an inherited field that the network callbacks, dialogs and clipboard code all
		// use.
		context = getActivity();
		// initView must run before initData so recyclerView exists when the asynchronous response
		// calls setAdapter.
		initView();

		initData();
        return fragment_view;
	}

	private void initData() {
        // Failures are ignored, so an error leaves the list without an adapter.
        NetWork.getInstance().getGameDetailsGiftBagUrl(MyApplication.id, gid, APPUtil.getAgentId(context), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<GameDetialGiftBag>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(GameDetialGiftBag response) {
				if (response == null || response.getC() == null) {
					return;
				}
				giftBag = response;
				// A new adapter is built over giftBag.getC().getLists() on each response and
				// replaces any earlier one.
				adapter = new GiftAndGamedetialsGiftAdapter(context, null, "2", giftBag.getC().getLists());
				adapter.setOnClickItemLitener(new GiftAndGamedetialsGiftAdapter.OnClickItemLitener() {
                    @Override
                    public void onItemOnClick() {

                    }

                    @Override
                    public void onButtonClick(final View view, final int position) {
                        // The login state is read at click time, so a user who logs in later can
                        // claim without a reload.
                        if (MyApplication.isLogined) {
                            // The claim request runs in doInBackground off the main thread, and
                            // onPostExecute runs on the main thread, where showing the dialog and
                            // the toast is allowed.
                            new AsyncTask<Void, Void, GiftCode>(){

                                @Override
                                protected GiftCode doInBackground(Void... params) {
                                    // position indexes the same list the adapter was built from,
                                    // so the clicked row and the requested gift id refer to the
                                    // same item.
                                    return GetDataImpl.getInstance(context).getCodeUrl(giftBag.getC().getLists().get(position).getId(), MyApplication.id);
                                }

                                @Override
                                protected void onPostExecute(final GiftCode response) {
                                    super.onPostExecute(response);
                                    // Only getA() equal to 1 is handled as a successful claim; any
                                    // other value shows the failure toast.
                                    if (response.getA()==1) {
                                        final WancmsDialog giftDialog = new WancmsDialog(context, response.getC().getCode(), 1);
                                        giftDialog.setCanceledOnTouchOutside(false);
                                        giftDialog.show();
                                        giftDialog.setClicklistener(new WancmsDialog.ClickListenerInterface() {

                                            @Override
                                            public void doCancel() {
                                                giftDialog.dismiss();
                                            }

                                            @Override
                                            public void doBind(String start) {
                                                // Looks up btn_download inside the clicked row's
                                                // view that the adapter passed in, so only that row
                                                // is relabelled as claimed; the list item is marked
                                                // claimed too, so a rebind keeps it.
                                                giftBag.getC().getLists().get(position).setStatus("1");
                                                Button button = (Button) view.findViewById(R.id.btn_download);
                                                button.setText("已领取");
                                                button.setTextColor(getResources().getColor(R.color.common_text_gray_l));
                                                // 复制礼包
                                                pasteGift(response.getC().getCode());

                                                giftDialog.dismiss();

                                            }

                                        });
                                    } else {
                                        // The default text is used when getB() is null or empty;
                                        // otherwise the server message is shown.
                                        String msg = "领取失败";
                                        if (response.getB() != null && !response.getB().equals("")){
                                            msg = response.getB();
                                        }
                                        Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();


                        } else {
                            // 跳转登录,打开登录框
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Request code 300 identifies this login launch when its result comes
                            // back to onActivityResult.
                            startActivityForResult(intent, 300);
                        }
                    }
                });
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
            }

        });
	}

	public void pasteGift(String string) {
		// SDK_INT above 11 uses ClipData with the content ClipboardManager; API 11 and below take
		// the older android.text ClipboardManager branch.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the code as plain text with the label "simple text", replacing the current
			// clipboard contents.
			clip.setPrimaryClip(ClipData.newPlainText("simple text", string));
			Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(string);
			Toast.makeText(context, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {
		// Only the layout manager is set here; the adapter is attached later in initData's
		// response callback.
		recyclerView = (RecyclerView) fragment_view.findViewById(R.id.gift_rv_game);
		mLayoutManager = new LinearLayoutManager(context);
		recyclerView.setFocusable(false);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
	}

}
