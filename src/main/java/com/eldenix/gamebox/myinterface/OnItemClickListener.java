/*
 * Callback contract with three item events: click by position, long click, and click by name.
 */
package com.eldenix.gamebox.myinterface;

public interface OnItemClickListener {
    void onItemClick(final int position);
    void onItemLongClick();
    void onItemClick(String name);
}
