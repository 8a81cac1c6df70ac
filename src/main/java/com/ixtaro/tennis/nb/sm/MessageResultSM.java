/*
 * Holds a reply code and a DataBean carrying only an id. The code starts at -1 and data stays null
 * until their setters run.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * Answer to setReadMessage: data.id is the message that is now read.
 */
public class MessageResultSM {
    /**
     * Keeps -1 until setCode runs, marking a code never set.
     */
    private int code = -1;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
