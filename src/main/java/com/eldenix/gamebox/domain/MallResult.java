/*
 * Holds a string a and a list of CBean items, each with gid, name, image, price and quantity
 * strings. Only getters are declared, so the class never writes these fields.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class MallResult {

    private String a;
    /**
     * Null unless assigned from outside this class; the getter returns the stored reference.
     */
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String gid;
        private String name;
        private String image;
        private String price;
        private String quantity;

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
    }
}
