/*
 * Wraps one CBean whose lists field holds ListsBean entries. Each entry has six string fields: id,
 * card_image, name, remain_num, excerpt and status. Callers reach the entries through
 * getC().getLists(), which can be null at either step if the matching setter was never called. No
 * accessor validates or copies anything.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class GameDetialGiftBag {

    /**
     * Outer holder; null until setC, and nothing else is stored at this level.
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
         * Returned by reference, so adding or removing entries through getLists changes this
         * bean's contents.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * Every field is a String, remain_num included. A count such as "5" must be parsed before
         * any arithmetic or comparison.
         */
        public static class ListsBean {

            private String id;
            private String card_image;
            private String name;
            private String remain_num;
            private String excerpt;
            /**
             * status is stored as text with no fixed value set in this class. Unlike NoviceResult,
             * which uses an int, this one is a String.
             */
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCard_image() {
                return card_image;
            }

            public void setCard_image(String card_image) {
                this.card_image = card_image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRemain_num() {
                return remain_num;
            }

            public void setRemain_num(String remain_num) {
                this.remain_num = remain_num;
            }

            public String getExcerpt() {
                return excerpt;
            }

            public void setExcerpt(String excerpt) {
                this.excerpt = excerpt;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
