/*
 * Holds strings a and b and one CBean with money, goldcoin and score strings. The class declares
 * getters only, so nothing in it ever assigns these fields.
 */
package com.eldenix.gamebox.domain;

public class GoldCoinResult {

    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String money;
        private String goldcoin;
        private String score;

        public String getMoney() {
            return money;
        }

        /**
         * Named with a lowercase g after "get", unlike getMoney, so callers must use this exact
         * spelling.
         */
        public String getgoldcoin() {
            return goldcoin;
        }

        public String getscore() {
            return score;
        }
    }
}
