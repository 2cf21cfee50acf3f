// Stand-in for ConvenientBanner's CBViewHolderCreator: a small working replacement with the members
// this app calls.
package com.bigkoo.convenientbanner.holder;

/** Creates a {@link Holder} for each banner page. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
