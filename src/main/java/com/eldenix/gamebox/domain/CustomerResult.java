/*
 * Exposes getters only, here and in CBean, so every field stays 0 or null unless it is filled
 * reflectively, for example by a JSON mapper.
 */
package com.eldenix.gamebox.domain;

/**
 * 客服信息：c中为客服QQ和电话
 */
public class CustomerResult {

    private int a;
    private String b;
    private CBean c;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String qq;
        private String tel;

        public String getQq() {
            return qq;
        }

        public String getTel() {
            return tel;
        }
    }
}
