/*
 * Combines an int a, a string b and one CBean that holds a single code string, set and read
 * through plain accessors.
 */
package com.eldenix.gamebox.domain;

public class GiftCode {

    private int a;
    private String b;
    /**
     * Null until setC is called, so getC().getCode() needs a null check first.
     */
    private CBean c;

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
