// Stand-in for ConvenientBanner's OnItemClickListener: a small working replacement with the members
// this app calls.
package com.bigkoo.convenientbanner.listener;

/** Told the position of the banner page that was clicked. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
