/*
 * Holds a string a and a list of CBean entries, each with tid, name, image, price, content and
 * task_label strings plus two ints, vip and st. Getters are the only members.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class MallTaskResult {

    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String tid;
        private String name;
        private String image;
        private String price;
        private String content;
        /**
         * vip and st are primitive ints, so both read 0 when never set. This class gives no
         * meaning to any particular value.
         */
        private int vip;
        private int st;
        /**
         * task_label is a String and may be null when absent.
         */
        private String task_label;

        public String getTid() {
            return tid;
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

        public String getContent() {
            return content;
        }

        public int getVip() {
            return vip;
        }

        public int getSt() {
            return st;
        }

        public String getTask_label() {
            return task_label;
        }
    }
}
