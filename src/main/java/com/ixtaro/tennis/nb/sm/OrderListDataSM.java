/*
 * Holds the reply for an order list: a code, a message and a DataBean whose orders list carries
 * one OrdersBean per order with its id, title, creation time, expense, photo, status and pay flag.
 * It is a lighter form of OrderDetailSM's data and keeps the id as a String.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * The user's orders. status 2 is revoked; payflag 0 unpaid, 1 processing, else paid.
 */
public class OrderListDataSM {
    /**
     * Stays at -1 until setCode runs.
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
         * Null until setOrders runs. The getter returns the stored list itself, so a caller that
         * edits it edits this reply.
         */
        private ArrayList<OrdersBean> orders;

        public ArrayList<OrdersBean> getOrders() {
            return orders;
        }

        public void setOrders(ArrayList<OrdersBean> orders) {
            this.orders = orders;
        }

        public static class OrdersBean {
            private String id;
            private String title;
            private String createtime;
            private String expense;
            private String photo;
            /**
             * Defaults to 0 if unset. Only 2 means revoked, so an absent status reads as not
             * revoked.
             */
            private int status;
            /**
             * Defaults to 0, meaning unpaid, when unset. 1 is processing and any other value
             * counts as paid, so codes such as 3 or -1 also read as paid.
             */
            private int payflag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getExpense() {
                return expense;
            }

            public void setExpense(String expense) {
                this.expense = expense;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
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
        }
    }
}
