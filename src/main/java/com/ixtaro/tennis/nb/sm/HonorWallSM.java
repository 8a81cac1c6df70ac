/*
 * Carries one server reply for a user's honor wall: a code and message, plus a DataBean that pairs
 * a single CreditsBean (id and skill level) with a list of PrizeBean entries, each holding an id,
 * a target type and a ranking. Callers reach the prizes through getData().getPrize(), and each
 * step of that chain can be null when the reply left it out.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * The user's level credit and prizes. targettype 0 is a team prize.
 */
public class HonorWallSM {
    /**
     * Stays at -1 until setCode runs, the same unset marker the other reply classes in this
     * package use.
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
        private CreditsBean credits;
        /**
         * Null, not empty, until setPrize is called, so code that iterates must guard for null.
         * The getter hands back the stored list itself, so changes made through it change this
         * object.
         */
        private ArrayList<PrizeBean> prize;

        public CreditsBean getCredits() {
            return credits;
        }

        public void setCredits(CreditsBean credits) {
            this.credits = credits;
        }

        public ArrayList<PrizeBean> getPrize() {
            return prize;
        }

        public void setPrize(ArrayList<PrizeBean> prize) {
            this.prize = prize;
        }

        public static class CreditsBean {
            private String id;
            private String skillslevel;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSkillslevel() {
                return skillslevel;
            }

            public void setSkillslevel(String skillslevel) {
                this.skillslevel = skillslevel;
            }
        }

        public static class PrizeBean {
            private String id;
            /**
             * Defaults to 0 when unset, which the class comment reads as a team prize, so a
             * missing value can't be told from a real team entry.
             */
            private int targettype;
            private int ranking;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getTargettype() {
                return targettype;
            }

            public void setTargettype(int targettype) {
                this.targettype = targettype;
            }

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }
        }
    }
}
