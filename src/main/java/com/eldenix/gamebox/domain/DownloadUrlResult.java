/*
 * Pairs an int field a with one CBean that carries an android_url string and a game name. Each is
 * set and read through plain accessors.
 */
package com.eldenix.gamebox.domain;

public class DownloadUrlResult {

    /**
     * Being a primitive int, this reads 0 rather than null if setA is never called.
     */
    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        private String android_url;
        private String gamename;

        public String getAndroid_url() {
            return android_url;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }
    }
}
