/*
 * Lists the new servers of one game. getInstance stores the gid in the arguments, onCreate copies
 * it into a field, and onCreateView inflates the layout, sets up a vertical RecyclerView over
 * mNewServerDatas, and calls getData. getData clears that list and, when the gid is non-empty,
 * requests the server list. It appends every returned item to the same list the adapter holds and
 * then notifies the adapter. Errors are ignored, so a failed request leaves the list empty.
 */
package com.eldenix.gamebox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.adapter.GameDetailsServerAdapter;
import com.eldenix.gamebox.domain.NewServerResult;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GameDetailsNewServerFragment extends BaseFragment {

    /**
     * This instance's game, from its arguments; the initial "" makes getData skip the request when
     * no gid was ever set.
     */
    private String gid = "";
	private Context context;
	private RecyclerView recyclerView ;
	private GameDetailsServerAdapter adapter ;
	private LinearLayoutManager mLayoutManager;
	private List<NewServerResult> mNewServerDatas = new ArrayList<NewServerResult>();

	public static Fragment getInstance(String gid) {
		Fragment fragment = new GameDetailsNewServerFragment();
        Bundle args = new Bundle();
        args.putString("gid",gid);
        fragment.setArguments(args);
        return fragment;
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            gid = bundle.getString("gid");
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fragment_view is an inherited field that initView reads.
		fragment_view = inflater.inflate(R.layout.fragment_gamedetail_newserver, container, false);
		context = getActivity() ;
		initView();
		return fragment_view;
	}

	private void initView() {
		recyclerView = (RecyclerView) fragment_view.findViewById(R.id.rv_newserver);
        // Fixed size tells RecyclerView that item changes do not change its own size, which lets
        // it skip a relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps a reference to mNewServerDatas, so later additions to the list only
        // need notifyDataSetChanged.
        adapter = new GameDetailsServerAdapter(context, mNewServerDatas);
        recyclerView.setAdapter(adapter);
        
        getData();
	}

	private void getData() {
		// Clearing first keeps a recreated view from showing rows from an earlier load twice.
		mNewServerDatas.clear();
		if(!gid.equals("")){
            NetWork.getInstance().requestGameDetailServerUrl(gid, new OkHttpClientManager.ResultCallback<List<NewServerResult>>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(List<NewServerResult> response) {
                    // A null body leaves the already cleared list empty and skips the notify.
                    if (response==null) return;
                    // Copies the items in order; for example, three results give three rows after
                    // the notify below.
                    for(int i = 0 ; i < response.size() ; i++){
                        mNewServerDatas.add(response.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
		}

	}

}
