/*
 * Holds a list of ListsBean entries, each with a xiaohao_id, a nickname and a hint string. All of
 * them are exposed through plain getters and setters that do no validation.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class DealsellXiaohao {

    /**
     * Null until setC runs; the getter returns the stored reference itself, so the caller and this
     * object share one list.
     */
    private List<ListsBean> c;

    public List<ListsBean> getC() {
        return c;
    }

    public void setC(List<ListsBean> c) {
        this.c = c;
    }

    public static class ListsBean {

        private String xiaohao_id;
        private String nickname;
        private String hint;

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

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }
}
