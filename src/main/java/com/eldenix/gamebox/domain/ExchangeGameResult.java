/*
 * Pairs a string a with a list of CBean entries, each holding an id and a game name as strings.
 * All values pass through plain getters and setters.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class ExchangeGameResult {

    private String a;
    /**
     * Null until setC is called; getC returns the stored list itself, not a copy.
     */
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public List<CBean> getC() {
        return c;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public static class CBean {

        private String id;
        private String gamename;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }
    }
}
