/*
 * Holds a list of CBean entries, each with gid, gamename, date, user_amount and addition strings.
 * Only getters are declared, so the class itself never assigns these fields.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class RebateBean {

    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String gamename;
        private String date;
        /**
         * user_amount and addition are Strings, so any sum or comparison needs parsing, and a null
         * value must be handled first.
         */
        private String user_amount;
        private String addition;

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getDate() {
            return date;
        }

        public String getUser_amount() {
            return user_amount;
        }

        public String getAddition() {
            return addition;
        }
    }
}
