/*
 * Holds a string a and a list of CBean entries, each with image, name, quantity, price and details
 * strings. Only getters exist, so the class itself never fills these fields.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class MallDetialResult {

    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String image;
        private String name;
        /**
         * quantity and price are Strings, so they must be parsed before any arithmetic.
         */
        private String quantity;
        private String price;
        private String details;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return price;
        }

        public String getDetails() {
            return details;
        }
    }
}
