/*
 * Holds a list of ListsBean entries, each carrying three strings: a gid, a game name and a picture
 * value. All of them are read and written through plain getters and setters that do no checking.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class DealsellGame {

    /**
     * Stays null until setC is called; getC hands back the same list reference, so changes made by
     * any caller are seen by all.
     */
    private List<ListsBean> c;

    public List<ListsBean> getC() {
        return c;
    }

    public void setC(List<ListsBean> c) {
        this.c = c;
    }

    public static class ListsBean {

        private String gid;
        private String gamename;
        private String pic;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
