/*
 * Holds one order reply: a code, a message and a DataBean with the order's numeric id and display
 * uid, its status, pay flag, pay type, target type and target id, and text fields for time, photo,
 * title, expense, names and url. All state is plain fields behind getters and setters. Data stays
 * null and code stays -1 until set.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * One order. status 2 is revoked; payflag 0 unpaid, 1 processing, else paid; paytype 0 balance,
 * 1 Alipay, 2 WeChat open platform, else WeChat official account; targettype 5 is a club match
 * (targetid is its cbid). uid is the order number shown, id the order id sent for payment.
 */
public class OrderDetailSM {
    /**
     * -1 is the unset value and stays until setCode runs.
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
         * An int here, while OrderListDataSM keeps its order id as a String, so code passing an id
         * between the two must convert it, for example with CommUtil.string2int.
         */
        private int id;
        private int status;
        /**
         * These int fields default to 0 when unset. For payflag that reads as unpaid, and for
         * paytype as balance, so an absent value can't be told from a real one.
         */
        private int payflag;
        /**
         * Per the class comment, any value other than 0, 1 or 2 counts as the WeChat official
         * account, so a new pay channel code would fall into that case.
         */
        private int paytype;
        private int targettype;
        private String uid;
        private String createtime;
        private String photo;
        private String title;
        /**
         * The amount as text. CommUtil.decimalFormat turns it into a two-place number and gives 0
         * when it is not numeric.
         */
        private String expense;
        private String name;
        private String username;
        /**
         * A String even though it holds a cbid when targettype is 5, so converting it is left to
         * the caller.
         */
        private String targetid;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getPayflag() {
            return payflag;
        }

        public void setPayflag(int payflag) {
            this.payflag = payflag;
        }

        public int getPaytype() {
            return paytype;
        }

        public void setPaytype(int paytype) {
            this.paytype = paytype;
        }

        public int getTargettype() {
            return targettype;
        }

        public void setTargettype(int targettype) {
            this.targettype = targettype;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExpense() {
            return expense;
        }

        public void setExpense(String expense) {
            this.expense = expense;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTargetid() {
            return targetid;
        }

        public void setTargetid(String targetid) {
            this.targetid = targetid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
