/*
 * Holds a list reply of club matches in public fields rather than accessors: a code, a message and
 * a DataBean whose matchs list has one MatchsBean per match, with id, name, address, creator
 * photo, start and stop dates, status and status text. Only MatchsBean has getters and setters.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Club free matches. Read through public fields; MatchsBean is Serializable because it is passed
 * in Intent extras. status "1" is drawn in the normal colour.
 */
public class PushContestDKContestSM {
    /**
     * Public and -1 by default, so callers read and write it directly. It keeps -1 until assigned.
     */
    public int code = -1;
    public String message;
    public DataBean data;

    public static class DataBean {
        /**
         * Null until assigned. No setter exists, so whatever fills this object writes the field
         * directly.
         */
        public ArrayList<MatchsBean> matchs;

        /**
         * Declares no serialVersionUID, so the JVM derives one from the class shape. Adding or
         * changing members changes it, which matters only if a serialized copy outlives such a
         * change.
         */
        public static class MatchsBean implements Serializable {
            private String id;
            private String name;
            private String address;
            private String createPhoto;
            private String startDate;
            private String stopDate;
            /**
             * A String, so a check for "1" must compare text, for example "1".equals(status), not
             * a number.
             */
            private String status;
            /**
             * Display text for the status, kept separate from the code in status.
             */
            private String statusStr;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getCreatePhoto() {
                return createPhoto;
            }

            public void setCreatePhoto(String createPhoto) {
                this.createPhoto = createPhoto;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getStopDate() {
                return stopDate;
            }

            public void setStopDate(String stopDate) {
                this.stopDate = stopDate;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusStr() {
                return statusStr;
            }

            public void setStatusStr(String statusStr) {
                this.statusStr = statusStr;
            }
        }
    }
}
