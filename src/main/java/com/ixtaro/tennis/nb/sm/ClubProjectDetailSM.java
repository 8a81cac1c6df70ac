/*
 * Holds one club match's detail under data, with the server's code and message. Both classes are
 * Serializable so the whole object can travel in an Intent extra; DataBean mixes int flags with
 * text for the title, address, booking date and booking time.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;

/**
 * Club match detail. Serializable, with its DataBean, because it is passed to the entry form in
 * an Intent extra. status 0 is open; isEntrytype 1 means already entered; enrolltype 1 is a team
 * entry.
 */
public class ClubProjectDetailSM implements Serializable {
    /**
     * Starts at -1, so an answer without code reads as -1, not 0.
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

    /**
     * Must stay Serializable: writing the outer object also writes this field, and a
     * non-Serializable bean there would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private int cbid;
        /**
         * An int field defaults to 0, so an answer without status reads as open.
         */
        private int status;
        /**
         * Defaults to 0, so a missing value never reads as already entered.
         */
        private int isEntrytype;
        private int payflag;
        /**
         * Defaults to 0, so a missing value never reads as a team entry.
         */
        private int enrolltype;
        private String title;
        private String address;
        /**
         * bookdate and booktime are separate strings, not parsed here.
         */
        private String bookdate;
        private String booktime;

        public int getCbid() {
            return cbid;
        }

        public void setCbid(int cbid) {
            this.cbid = cbid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsEntrytype() {
            return isEntrytype;
        }

        public void setIsEntrytype(int isEntrytype) {
            this.isEntrytype = isEntrytype;
        }

        public int getPayflag() {
            return payflag;
        }

        public void setPayflag(int payflag) {
            this.payflag = payflag;
        }

        public int getEnrolltype() {
            return enrolltype;
        }

        public void setEnrolltype(int enrolltype) {
            this.enrolltype = enrolltype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBookdate() {
            return bookdate;
        }

        public void setBookdate(String bookdate) {
            this.bookdate = bookdate;
        }

        public String getBooktime() {
            return booktime;
        }

        public void setBooktime(String booktime) {
            this.booktime = booktime;
        }
    }
}
