/*
 * Passes the layout id and the all-game list items unchanged to GameAdapter and adds no row
 * binding of its own.
 */
package com.eldenix.gamebox.adapter;

import com.eldenix.gamebox.domain.AllGameResult;

import java.util.List;

/**
 * 全部游戏列表适配器，行的显示同GameAdapter
 */
public class AllGameAdapter extends GameAdapter {

    public AllGameAdapter(int layoutResId, List<AllGameResult.ListsBean> data) {
        super(layoutResId, data);
    }
}
