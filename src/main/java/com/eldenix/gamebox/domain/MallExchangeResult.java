/*
 * Holds strings a and b and one CBean with int paging values and a list of ListsBean items. Each
 * item has gid, name, image, price, quantity and lastid strings. All members are getters, so no
 * code here assigns any field. Unlike ExchageRecordResult, the paging values are ints and can be
 * compared directly.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class MallExchangeResult {

    private String a;
    private String b;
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
        /**
         * Primitive ints default to 0, so an unfilled instance shows page 0 of 0 rather than null.
         */
        private int now_page;
        private int total_page;
        /**
         * Null when never assigned; callers must check it before iterating.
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
            private String gid;
            private String name;
            private String image;
            private String price;
            private String quantity;
            /**
             * Each item carries its own lastid string alongside the product fields. Nothing in
             * this class relates it to the paging ints above.
             */
            private String lastid;

            public String getGid() {
                return gid;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getLastid() {
                return lastid;
            }
        }
    }
}
