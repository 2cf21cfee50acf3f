/*
 * Describes one page of the trade list: string a, then a CBean with two paging counters and the
 * trade entries. DealAdapter reads pic, title, gamename and prices from each entry; id is not
 * shown in the row.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class DealBean {

    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {
        /**
         * Both counters are 0 when absent; nothing here ties them together.
         */
        private int now_page;
        private int total_page;
        /**
         * Null, not empty, when no list key arrived.
         */
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public void setNow_page(int now_page) {
            this.now_page = now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class ListsBean {
            private String id;
            private String title;
            private String gamename;
            private String pic;
            /**
             * The price is kept as text and DealAdapter shows it as is, so any formatting such as
             * a currency sign must already be in the string.
             */
            private String prices;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getGamename() {
                return gamename;
            }

            public void setGamename(String gamename) {
                this.gamename = gamename;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrices() {
                return prices;
            }

            public void setPrices(String prices) {
                this.prices = prices;
            }
        }
    }
}
