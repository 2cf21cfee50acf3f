/*
 * Screen for exchanging gold coins into the amount shown in tvDjq, for a game picked in a spinner.
 * At start it loads the balance through getCoin and the game list through getGame. As the user
 * types, it keeps tvNeedGoldCoin at the entered amount times 100 and tracks the picked spinner
 * position in index. On confirm it checks the balance, sends the cost, amount and the chosen
 * game's id, and then reloads the balance.
 */
package com.eldenix.gamebox.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.ABCResult;
import com.eldenix.gamebox.domain.ExchangeGameResult;
import com.eldenix.gamebox.domain.GoldCoinResult;
import com.eldenix.gamebox.network.GetDataImpl;
import com.eldenix.gamebox.network.NetWork;
import com.eldenix.gamebox.network.OkHttpClientManager;
import com.eldenix.gamebox.util.APPUtil;
import com.eldenix.gamebox.util.MyApplication;
import com.eldenix.gamebox.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CoinExchangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView tvCountContent, tvDjq, tvGoldCoin, tvNeedGoldCoin, tvGameName;
    private EditText etDjq;
    private Button btnChage;
    private Spinner gameSpinner;
    private String SUCCEED = "1";
    /**
     * This list backs the adapter and is filled in place, which is why notifyDataSetChanged shows
     * new names.
     */
    private List<String> gameName = new ArrayList<>();
    private List<ExchangeGameResult.CBean> gameList;
    /**
     * Spinner position into gameList. Both lists are filled in the same order, so a position names
     * the same game in each.
     */
    private int index = 0;
    private ArrayAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Starts empty and is replaced by the server list in getGame.
        gameList = new ArrayList<>();
        initView();
        initData();
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "金币兑换");
    }

    private void initView() {
        tvCountContent = (TextView) findViewById(R.id.tv_count_content);
        tvCountContent.setText(MyApplication.username);

        tvDjq = (TextView) findViewById(R.id.tv_ptb_content);
        tvGoldCoin = (TextView) findViewById(R.id.tv_goldcoin_content);
        tvNeedGoldCoin = (TextView) findViewById(R.id.rl_goldcoin_tv_needgoldcoin);
        etDjq = (EditText) findViewById(R.id.rl_goldcoin_et_ptb);
        btnChage = (Button) findViewById(R.id.ptb_btn_charge);
        btnChage.setOnClickListener(this);

        gameSpinner = (Spinner) findViewById(R.id.exchange_spinner);

        etDjq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field puts back "1" and a cost of 100. The setText call re-enters
                // this watcher with "1", which sets 100 again.
                if (s.toString().isEmpty()) {
                    etDjq.setText("1");
                    tvNeedGoldCoin.setText("100");
                    return;
                }
                // For example, typing "5" shows 500.
                int coin = Integer.parseInt(s.toString()) * 100;
                tvNeedGoldCoin.setText(coin + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getGame's response calls adapter.notifyDataSetChanged(), so the adapter created in
        // initData must exist by the time it arrives.
        getCoin();
        getGame();
    }

    private void initData() {
        adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, gameName);
        gameSpinner.setAdapter(adapter);
        gameSpinner.setOnItemSelectedListener(this);
    }

    private void getCoin() {
        new AsyncTask<Void, Void, GoldCoinResult>() {
            @Override
            protected GoldCoinResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(CoinExchangeActivity.this).getCoinUrl();
            }

            @Override
            protected void onPostExecute(GoldCoinResult result) {
                super.onPostExecute(result);
                // The balance fields change only when getA() equals "1"; otherwise they keep their
                // old text.
                if (SUCCEED.equals(result.getA())) {
                    tvDjq.setText(result.getC().getMoney());
                    tvGoldCoin.setText(result.getC().getgoldcoin());
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        /*金币兑换*/
        switch (v.getId()) {
            case R.id.ptb_btn_charge:
                // Both sides are parsed from the text views, so they must hold integers. For
                // example, a balance of 350 with "5" entered (cost 500) shows the shortage toast
                // and sends nothing.
                if (Integer.parseInt(tvGoldCoin.getText().toString()) < Integer.parseInt(tvNeedGoldCoin.getText().toString())) {
                    Toast.makeText(this, "你的金币不足，请确定兑换数量", Toast.LENGTH_SHORT).show();
                } else if (gameList.isEmpty()) {
                    // No game came from getGame, so there is none to pick in the spinner.
                    Toast.makeText(this, "请选择游戏", Toast.LENGTH_SHORT).show();
                } else {
                    new AsyncTask<Void, Void, ABCResult>() {
                        @Override
                        protected ABCResult doInBackground(Void... voids) {
                            // Sends the cost, the entered amount and the id of gameList at index;
                            // gameList holds at least one entry here.
                            return GetDataImpl.getInstance(CoinExchangeActivity.this).getexchangeCoinUrl(tvNeedGoldCoin.getText().toString(), etDjq.getText().toString(), gameList.get(index).getId());
                        }

                        @Override
                        protected void onPostExecute(ABCResult result) {
                            super.onPostExecute(result);
                            // A failed request, with no a, has no message to show.
                            if (result.getA() != null) {
                                Util.toast(CoinExchangeActivity.this, result.getB());
                            }
                            // The balance is reloaded after every reply, successful or not, so the
                            // shown numbers follow the server.
                            getCoin();
                        }
                    }.execute();
                }
                break;
        }
    }

    public void getGame() {
        // onError does nothing, so a failed request leaves the spinner empty.
        NetWork.getInstance().getexchangeGameUrl(new OkHttpClientManager.ResultCallback<ExchangeGameResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ExchangeGameResult response) {
                if (response.getA().equals(SUCCEED)) {
                    // Names are appended, not replaced, so a second getGame call would list every
                    // game twice.
                    gameList = response.getC();
                    for (int i = 0; i < gameList.size(); i++) {
                        gameName.add(gameList.get(i).getGamename());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Kept for the exchange request; the spinner's position matches the gameList index.
        index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
