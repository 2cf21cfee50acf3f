/*
 * Wraps one CBean with number, money and bigword strings. Getters are the only members, and no
 * code in the class sets these fields.
 */
package com.eldenix.gamebox.domain;

public class InvateResult {

    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String number;
        private String money;
        private String bigword;

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }

        public String getBigword() {
            return bigword;
        }
    }
}
