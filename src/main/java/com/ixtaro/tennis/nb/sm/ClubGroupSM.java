/*
 * Holds a match's entry groups under data.groups, with the server's code and message alongside.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;
import java.util.List;

/**
 * Entry groups of a club match. GroupsBean is Serializable because the chosen group is
 * returned in an Intent extra.
 */
public class ClubGroupSM {
    /**
     * Starts at -1, so an answer that never sets code reads as -1 rather than 0.
     */
    private int code = -1;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setGroups runs.
         */
        private List<GroupsBean> groups;

        public List<GroupsBean> getGroups() {
            return groups;
        }

        public void setGroups(List<GroupsBean> groups) {
            this.groups = groups;
        }

        /**
         * Only this bean is Serializable; putting ClubGroupSM or DataBean in an Intent extra would
         * fail, so pass a single group.
         */
        public static class GroupsBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
