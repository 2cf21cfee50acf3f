/*
 * Read-only response with a String a and a nested CBean c whose single field is the is_check
 * string; neither class has setters.
 */
package com.eldenix.gamebox.domain;

public class SignLogResult {

    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String is_check;

        public String getIs_check() {
            return is_check;
        }
    }
}
