/*
 * Describes one trade in detail: a CBean with a string flag, the game's info and the trade's own
 * info. Game info holds an id, a name, a picture, a size, a type and a device type. Trade info
 * holds ids, texts, a price, times, a hint and a list of picture strings. Every value is a string
 * except the picture list, and each stays null when its key is absent, so nested objects and the
 * list need null checks before use.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class DealDetail {

    /**
     * Unlike DealBean and DealRecordBean, this type has no a field, only c.
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        /**
         * Kept as a string, so comparisons on it use equals, not ==.
         */
        private String flag;
        private GameinfoBean gameinfo;
        /**
         * Null when the key is missing; like gameinfo, check it before calling its getters.
         */
        private TransactionInfoBean transaction_info;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public GameinfoBean getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(GameinfoBean gameinfo) {
            this.gameinfo = gameinfo;
        }

        public TransactionInfoBean getTransaction_info() {
            return transaction_info;
        }

        public void setTransaction_info(TransactionInfoBean transaction_info) {
            this.transaction_info = transaction_info;
        }

        public static class GameinfoBean {

            /**
             * The game's id string, separate from the trade id in TransactionInfoBean.id.
             */
            private String id;
            private String gamename;
            private String pic1;
            /**
             * gamesize, gametype and device_type2 are raw strings; nothing here parses a size into
             * a number or a type into a code.
             */
            private String gamesize;
            private String gametype;
            private String device_type2;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGamename() {
                return gamename;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public String getPic1() {
                return pic1;
            }

            public void setPic1(String pic1) {
                this.pic1 = pic1;
            }

            public String getGamesize() {
                return gamesize;
            }

            public void setGamesize(String gamesize) {
                this.gamesize = gamesize;
            }

            public String getGametype() {
                return gametype;
            }

            public void setGametype(String gametype) {
                this.gametype = gametype;
            }

            public String getDevice_type2() {
                return device_type2;
            }

            public void setDevice_type2(String device_type2) {
                this.device_type2 = device_type2;
            }
        }

        public static class TransactionInfoBean {

            private String id;
            /**
             * Separate from id; both are strings, and neither is checked against the other.
             */
            private String xiaohao_id;
            private String nickname;
            private String server;
            /**
             * The price arrives as text, so arithmetic or comparison needs parsing, and the caller
             * must handle null and non-numeric values.
             */
            private String prices;
            private String gathering;
            private String title;
            /**
             * title and describe are free text stored as received; nothing here checks their
             * length or content.
             */
            private String describe;
            private String secondary_code;
            /**
             * time and day are stored as received; nothing here turns them into dates or counts.
             */
            private String time;
            private String day;
            private String hint;
            /**
             * Holds one string per picture, in the order received. It is null when the key is
             * missing and can be empty, so iterate only after a null check.
             */
            private List<String> pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getXiaohao_id() {
                return xiaohao_id;
            }

            public void setXiaohao_id(String xiaohao_id) {
                this.xiaohao_id = xiaohao_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getServer() {
                return server;
            }

            public void setServer(String server) {
                this.server = server;
            }

            public String getPrices() {
                return prices;
            }

            public void setPrices(String prices) {
                this.prices = prices;
            }

            public String getGathering() {
                return gathering;
            }

            public void setGathering(String gathering) {
                this.gathering = gathering;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getSecondary_code() {
                return secondary_code;
            }

            public void setSecondary_code(String secondary_code) {
                this.secondary_code = secondary_code;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getHint() {
                return hint;
            }

            public void setHint(String hint) {
                this.hint = hint;
            }

            public List<String> getPic() {
                return pic;
            }

            public void setPic(List<String> pic) {
                this.pic = pic;
            }
        }
    }
}
