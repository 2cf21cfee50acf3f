/*
 * Pairs a photo path with a flag, FLAG_NEW or FLAG_NORMAL; setters let both change after
 * construction.
 */
package com.eldenix.gamebox.domain;

public class DealsellPhotoBean {
    public static final int FLAG_NEW = 1;
    public static final int FLAG_NORMAL = 2;
    private String mPath;
    private int mFlag;

    /**
     * The flag comes first. Any int is accepted, not only the two constants.
     */
    public DealsellPhotoBean(int flag, String path){
        mFlag = flag;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }
}
