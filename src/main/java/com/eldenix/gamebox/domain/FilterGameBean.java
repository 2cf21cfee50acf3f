/*
 * Holds two strings a and b and a list of CBean entries. Each entry has four string fields:
 * gamename, otherpay, flag and pic. Everything is reached through unchecked getters and setters.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class FilterGameBean {

    private String a;
    private String b;
    /**
     * Null until setC runs, and the getter returns the live list reference.
     */
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public List<CBean> getC() {
        return c;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    /**
     * Each field is a String with no default, so unset values read as null.
     */
    public static class CBean {

        private String gamename;
        private String otherpay;
        /**
         * flag is kept as free text, and this class attaches no fixed set of values or meaning to
         * it.
         */
        private String flag;
        private String pic;

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getOtherpay() {
            return otherpay;
        }

        public void setOtherpay(String otherpay) {
            this.otherpay = otherpay;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
