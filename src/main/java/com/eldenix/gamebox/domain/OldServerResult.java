/*
 * Holds int paging values and a list of ServerBean entries. Each entry has sid, servername,
 * start_time, gid, gamename, pic and lastid strings. Only getters exist, so these classes never
 * assign a field themselves.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class OldServerResult {

    private int now_page;
    private int total_page;
    /**
     * Named server rather than lists, unlike the other paged holders; it is null when never
     * assigned.
     */
    private List<ServerBean> server;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ServerBean> getServer() {
        return server;
    }

    public static class ServerBean {
        private String sid;
        private String servername;
        /**
         * start_time is a String, so ordering servers by start needs parsing rather than string
         * comparison.
         */
        private String start_time;
        private String gid;
        private String gamename;
        private String pic;
        private String lastid;

        public String getSid() {
            return sid;
        }

        public String getServername() {
            return servername;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getGid() {
            return gid;
        }

        public String getGamename() {
            return gamename;
        }

        public String getPic() {
            return pic;
        }

        public String getLastid() {
            return lastid;
        }
    }
}
