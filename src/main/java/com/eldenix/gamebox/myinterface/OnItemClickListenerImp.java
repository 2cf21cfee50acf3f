/*
 * Abstract base that gives empty bodies to all three OnItemClickListener callbacks, so a subclass
 * overrides only the ones it needs.
 */
package com.eldenix.gamebox.myinterface;

public abstract class OnItemClickListenerImp implements OnItemClickListener {
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick() {

    }

    @Override
    public void onItemClick(String name) {

    }
}
