/*
 * Callback contract that reports a click on an item view together with its position.
 */
package com.eldenix.gamebox.myinterface;

import android.view.View;

public interface AutoAdjustItemClickListener {
    void onItemClick(View nView, int position);
}
