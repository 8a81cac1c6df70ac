/*
 * Holds the user's equipment under one DataBean as two lists, shose and bat. Their bean types have
 * the same five string fields but are distinct classes, so code that treats both must handle each
 * type or copy fields across. Lists stay null until their setters run.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * The user's equipment (getCurrentEquipInfo with v 1): shoes and rackets.
 */
public class EquipmentNSM {
    /**
     * Null until setData runs; check it before reading either list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null when no list was set; callers check before counting shoes.
         */
        private ArrayList<ShoseBean> shose;
        /**
         * Same null rule as shose; check before counting rackets.
         */
        private ArrayList<BatBean> bat;

        public ArrayList<ShoseBean> getShose() {
            return shose;
        }

        public void setShose(ArrayList<ShoseBean> shose) {
            this.shose = shose;
        }

        public ArrayList<BatBean> getBat() {
            return bat;
        }

        public void setBat(ArrayList<BatBean> bat) {
            this.bat = bat;
        }

        /**
         * Same fields as BatBean, but not a shared type; a ShoseBean list can't be assigned to an
         * ArrayList of BatBean.
         */
        public static class ShoseBean {
            /**
             * productid is a String, so compare ids with equals, not ==.
             */
            private String productid;
            private String equipname;
            /**
             * remarks is free text, stored as is.
             */
            private String remarks;
            /**
             * marketdate is text as sent; no date parsing happens here.
             */
            private String marketdate;
            /**
             * Photo reference stored as given, not loaded here.
             */
            private String photo;

            public String getProductid() {
                return productid;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

            public String getEquipname() {
                return equipname;
            }

            public void setEquipname(String equipname) {
                this.equipname = equipname;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getMarketdate() {
                return marketdate;
            }

            public void setMarketdate(String marketdate) {
                this.marketdate = marketdate;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }

        /**
         * Mirrors ShoseBean field for field; a change to one bean's fields is not carried to the
         * other.
         */
        public static class BatBean {
            /**
             * Same String id rule: compare with equals.
             */
            private String productid;
            private String equipname;
            private String remarks;
            private String marketdate;
            private String photo;

            public String getProductid() {
                return productid;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

            public String getEquipname() {
                return equipname;
            }

            public void setEquipname(String equipname) {
                this.equipname = equipname;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getMarketdate() {
                return marketdate;
            }

            public void setMarketdate(String marketdate) {
                this.marketdate = marketdate;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }
    }
}
