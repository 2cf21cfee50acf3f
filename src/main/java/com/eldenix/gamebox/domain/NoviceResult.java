/*
 * Holds int paging values and a list of ListsBean entries, each with id, name, card_image,
 * excerpt, remain_num and lastid strings and an int status. Only status has a setter, so it is the
 * one field callers can change after the object is filled.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class NoviceResult {

    private int now_page;
    private int total_page;
    /**
     * Null when never assigned; an empty list and a missing list are distinct states.
     */
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String id;
        private String name;
        private String card_image;
        private String excerpt;
        private String remain_num;
        /**
         * An int, unlike the string status in GameDetialGiftBag, so it defaults to 0 and compares
         * numerically.
         */
        private int status;
        private String lastid;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCard_image() {
            return card_image;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getRemain_num() {
            return remain_num;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in the class; it lets callers update one entry's status in place without
         * rebuilding the list.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getLastid() {
            return lastid;
        }
    }
}
