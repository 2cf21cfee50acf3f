/*
 * Carries two strings a and b and one CBean holding paging values and a list of ListsBean records.
 * Each record has twelve string fields, from lid and integral_number through address, realname and
 * tel. Every type is a plain holder with a getter and setter per field and no validation, so all
 * parsing and checking falls to the callers.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class ExchageRecordResult {

    private String a;
    private String b;
    /**
     * Null until setC is called, so callers reading getC().getLists() must check both levels for
     * null.
     */
    private CBean c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        /**
         * Both paging fields are Strings, so comparing them needs parsing first. As text,
         * "9".compareTo("10") is positive, so "9" would wrongly sort after "10".
         */
        private String now_page;
        private String total_page;
        /**
         * Null until setLists runs; an empty list and a missing list are therefore different
         * states for callers.
         */
        private List<ListsBean> lists;

        public String getNow_page() {
            return now_page;
        }

        public void setNow_page(String now_page) {
            this.now_page = now_page;
        }

        public String getTotal_page() {
            return total_page;
        }

        public void setTotal_page(String total_page) {
            this.total_page = total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * Every field here is a String, including integral_number and price, so arithmetic on them
         * needs an explicit parse. Any field whose setter was never called reads as null, not "".
         */
        public static class ListsBean {

            private String lid;
            private String integral_number;
            private String image;
            private String name;
            private String price;
            private String orderid;
            private String receive_time;
            /**
             * type and status are free text; no set of allowed values is enforced anywhere in this
             * class.
             */
            private String type;
            /**
             * address, realname and tel sit alongside the order fields on the same record and are
             * set independently, so any of them may be null while the others hold values.
             */
            private String address;
            private String status;
            private String realname;
            private String tel;

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getIntegral_number() {
                return integral_number;
            }

            public void setIntegral_number(String integral_number) {
                this.integral_number = integral_number;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public void setReceive_time(String receive_time) {
                this.receive_time = receive_time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }
}
