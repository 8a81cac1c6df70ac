/*
 * Wraps the server's list of contests under data.infos; each entry holds a club photo, club name,
 * contest name, time and address as strings.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * Club contests the user has joined.
 */
public class ClubInternalComSM {
    /**
     * Null until setData runs; callers check it and then data.getInfos() before listing.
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
         * An ArrayList rather than List, so it can go straight to code that takes ArrayList.
         */
        private ArrayList<InfosBean> infos;

        /**
         * Returns the stored list itself, not a copy.
         */
        public ArrayList<InfosBean> getInfos() {
            return infos;
        }

        public void setInfos(ArrayList<InfosBean> infos) {
            this.infos = infos;
        }

        public static class InfosBean {
            /**
             * A photo reference stored as given, with no loading here.
             */
            private String photopath;
            private String clubname;
            private String name;
            /**
             * Kept as text as sent; no date parsing happens here.
             */
            private String matchtime;
            private String address;

            public String getPhotopath() {
                return photopath;
            }

            public void setPhotopath(String photopath) {
                this.photopath = photopath;
            }

            public String getClubname() {
                return clubname;
            }

            public void setClubname(String clubname) {
                this.clubname = clubname;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMatchtime() {
                return matchtime;
            }

            public void setMatchtime(String matchtime) {
                this.matchtime = matchtime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
