/*
 * Holds one server reply about a single honor item: a status code, a message and a nested DataBean
 * with the holder's photo path, name, skill level, certificate number, effective date, credit
 * name, gender and ranking. The outer object and DataBean are plain holders filled through their
 * setters. No method does more than read or write its own field, so data stays null until setData
 * runs.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * One credit, medal or trophy. gender 1 is male, 0 female; ranking 1 to 3 picks the image.
 */
public class HonorWallDetailSM {
    /**
     * Starts at -1, so an object whose code was never set can be told apart from a reply that set
     * it. It keeps -1 until setCode runs.
     */
    private int code = -1;
    private String message;
    /**
     * Null until setData is called, so callers must check it before reading any detail field.
     */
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
        private String photopath;
        private String custname;
        private String skillslevel;
        private String certificatenumber;
        private String effectivedate;
        private String creditname;
        /**
         * A primitive int, so a missing value reads as 0, which the class comment maps to female.
         */
        private int gender;
        /**
         * Also defaults to 0 when unset, which lies outside the 1 to 3 range the class comment
         * gives for picking an image.
         */
        private int ranking;

        public String getPhotopath() {
            return photopath;
        }

        public void setPhotopath(String photopath) {
            this.photopath = photopath;
        }

        public String getCustname() {
            return custname;
        }

        public void setCustname(String custname) {
            this.custname = custname;
        }

        public String getSkillslevel() {
            return skillslevel;
        }

        public void setSkillslevel(String skillslevel) {
            this.skillslevel = skillslevel;
        }

        public String getCertificatenumber() {
            return certificatenumber;
        }

        public void setCertificatenumber(String certificatenumber) {
            this.certificatenumber = certificatenumber;
        }

        public String getEffectivedate() {
            return effectivedate;
        }

        public void setEffectivedate(String effectivedate) {
            this.effectivedate = effectivedate;
        }

        public String getCreditname() {
            return creditname;
        }

        public void setCreditname(String creditname) {
            this.creditname = creditname;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }
    }
}
