/*
 * Read-only response of four strings, z, b, r and uu, exposed only through getters; nothing in the
 * class assigns them.
 */
package com.eldenix.gamebox.domain;

public class WXLoginResult {

    private String z;
    private String b;
    private String r;
    private String uu;

    public String getZ() {
        return z;
    }

    public String getB() {
        return b;
    }

    public String getR() {
        return r;
    }

    public String getUu() {
        return uu;
    }
}
