/*
 * Daily sign-in screen: it shows the user's name and mall score, checks on open whether today's
 * sign-in is already done, and signs in when the button is pressed. Both the sign-log check and a
 * successful sign-in relabel the button as signed and refresh the score, which is cached in
 * MyApplication.score when the request succeeds. Tapping the name opens the login screen only for
 * a user who is not logged in.
 */
package com.eldenix.gamebox.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.GoldCoinResult;
import com.eldenix.gamebox.domain.SignLogResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.LogUtils;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import okhttp3.Request;

public class DaliyActivity extends BaseActivity{
	
	private TextView daliy_tv_username;
	private TextView daliy_tv_score;
	private TextView  daliy_tv_goldcoin;
	
	private Button daliy_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daliy);
		
		initView();
		APPUtil.settoolbar(getWindow(),this);
		initTitle(R.id.navigation_title, R.id.tv_back, "日常签到");
		
	}

	private void initView(){
		
		daliy_btn = (Button) findViewById(R.id.daliy_btn);
		daliy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each press sends a new sign-in request; the server's reply decides success.
				signIn();
				
			}
		});
		
		daliy_tv_username = (TextView) findViewById(R.id.daliy_tv_username);
        daliy_tv_score = (TextView) findViewById(R.id.daliy_tv_integral);
        daliy_tv_goldcoin = (TextView) findViewById(R.id.daliy_tv_goldcoins);
        
		daliy_tv_username.setText(MyApplication.username);
		daliy_tv_username.setText(MyApplication.username);
		
		daliy_tv_username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!MyApplication.isLogined){
					Intent i = new Intent(DaliyActivity.this,LoginActivity.class);
					startActivity(i);
				}
				
			}
		});
		
		// Score is fetched at once, and fetched again if the sign log shows today is already
		// signed.
		getMallScore();
		getCoin();
		
		// Asks whether MyApplication.id has signed in; a null a field means no usable response and
		// is ignored.
		NetWork.getInstance().getSignLogUrl(MyApplication.id, new OkHttpClientManager.ResultCallback<SignLogResult>() {
			
			@Override
			public void onResponse(SignLogResult signLogResult) {
				if(signLogResult.getA()==null){return;}
				if(signLogResult.getA().equals("1")){
					if(signLogResult.getC().getIs_check().equals("1"))	{
						// post queues the relabel on the button's UI thread, so it runs there
						// whichever thread delivers this callback.
						daliy_btn.post(new Runnable() {
							
							@Override
							public void run() {
								daliy_btn.setText("已签到");
							}
						});
						getMallScore();
					}
					
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				
			}
		});
		
	}
	
	
	private void signIn() {
		
		
		new AsyncTask<Void,Void, ABCResult>(){

			@Override
			protected ABCResult doInBackground(Void... arg0) {
				return GetDataImpl.getInstance(context).getSignUrl(MyApplication.id);
			}
			
			// Any a other than "1" only toasts the server's b message and leaves the button and
			// score unchanged; a null a, from a failed request, is ignored.
			protected void onPostExecute(ABCResult result) {
				super.onPostExecute(result);
					if(result.getA()==null){return;}
					if(result.getA().equals("1")){
						Util.toast(context, result.getB());
						daliy_btn.post(new Runnable() {
							
							@Override
							public void run() {
								daliy_btn.setText("已签到");
								
							}
						});
						
						getMallScore();
						getCoin();
					}else{
						Util.toast(context, result.getB());
					}
				
			};
		}.execute();

	} 
	
	private void getMallScore() {
		
		new AsyncTask<Void,Void, ABCResult>(){

			@Override
			protected ABCResult doInBackground(Void... arg0) {
				return GetDataImpl.getInstance(DaliyActivity.this).getScoreUrl(MyApplication.id);
			}

			protected void onPostExecute(ABCResult result) {
				super.onPostExecute(result);
					// The score text is set from c even on failure, while the cached
					// MyApplication.score changes only when a is "1"; a null a, from a failed
					// request, is ignored.
					if(result.getA()==null){return;}
					if(result.getA().equals("1")){
						MyApplication.score = result.getC();
					}
					daliy_tv_score.setText(result.getC());
			};
		}.execute();
		

	}

	/**
	 * Fetches score and gold coins in one request and fills both views only on a "1" result; a
	 * null result or a null a returns before touching views, and a and b are logged in every other
	 * case.
	 */
	private void getCoin(){
		new AsyncTask<Void,Void, GoldCoinResult>(){
			
			@Override
			protected GoldCoinResult doInBackground(Void... voids) {
				return GetDataImpl.getInstance(DaliyActivity.this).getCoinUrl();
			}
			
			@Override
			protected void onPostExecute(GoldCoinResult result) {
				super.onPostExecute(result);
				if(result==null||result.getA()==null){return;}
				if(result.getA().equals("1")){
					daliy_tv_score.setText(result.getC().getscore());
					daliy_tv_goldcoin.setText(result.getC().getgoldcoin());
				}
				LogUtils.e("A:"+result.getA()+" B:"+result.getB());
			}
		}.execute();
		
	}
}
