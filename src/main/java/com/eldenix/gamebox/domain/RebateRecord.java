/*
 * Holds a string a and a list of CBean entries with gid, time, state and addition strings. Only
 * getters exist, so nothing in the class sets these fields.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class RebateRecord {

    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String time;
        /**
         * state is free text, and this class defines no allowed values for it.
         */
        private String state;
        private String addition;

        public String getGid() {
            return gid;
        }

        public String getTime() {
            return time;
        }

        public String getState() {
            return state;
        }

        public String getAddition() {
            return addition;
        }
    }
}
