/*
 * Carries the answer to an entry: the outer code and message, and a DataBean with the entry
 * result, title, order id, expense and payment flags.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * Answer to enterClubContest. data.code "0" means the entry was accepted, otherwise data.msg
 * says why not. payflag 0 means a fee is still due; paytype 0 means it is paid online.
 */
public class ClubProjectPostSM {
    /**
     * Outer code starts at -1 and is an int; it is separate from data.code, which is a String.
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
         * Compare with "0".equals(code): the field is a String, and this form also copes with
         * null.
         */
        private String code;
        private String msg;
        private String title;
        private String orderid;
        /**
         * Expense is text as sent; parse it before any arithmetic.
         */
        private String expense;
        /**
         * An int defaulting to 0, so a missing payflag reads as a fee still due.
         */
        private int payflag;
        /**
         * Also defaults to 0, so a missing paytype reads as online payment.
         */
        private int paytype;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getExpense() {
            return expense;
        }

        public void setExpense(String expense) {
            this.expense = expense;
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
    }
}
