/*
 * Holds strings a and b and one CBean with id, username, nicename and avatar strings. Getters are
 * the only members, so this class never writes any field.
 */
package com.eldenix.gamebox.domain;

public class RealLoginResult {

    private String a;
    private String b;
    /**
     * Null until assigned from outside; getC().getUsername() needs a null check first.
     */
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
        private String id;
        private String username;
        private String nicename;
        /**
         * avatar is a plain String, and no format is checked here.
         */
        private String avatar;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNicename() {
            return nicename;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
