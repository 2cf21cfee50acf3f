/*
 * Read-only response with a String a and a nested CBean c that holds the supermember and
 * membership_expiry_time strings; neither class has setters.
 */
package com.eldenix.gamebox.domain;

public class VIPResult {

    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String supermember;
        private String membership_expiry_time;

        public String getSupermember() {
            return supermember;
        }

        public String getmembership_expiry_time() {
            return membership_expiry_time;
        }
    }
}
