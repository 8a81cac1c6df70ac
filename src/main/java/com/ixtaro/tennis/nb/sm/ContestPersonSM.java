/*
 * Holds a club match's answer: code and message, then a DataBean with two page urls and a
 * PersonsBean of entrants. PersonsBean keeps a flat list of pairings, each naming a group and an A
 * and a B side, and a separate list of group ids. Callers group the pairings themselves by
 * groupName, since nothing here sorts or indexes them.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * Club match detail, version 2: web pages for the detail and the schedule, and the entrants
 * by group.
 */
public class ContestPersonSM {
    /**
     * Starts at -1, so an answer without code reads as -1.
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
         * detailurl and scheduleurl are kept as given, with no check that they are links.
         */
        private String detailurl;
        private String scheduleurl;
        /**
         * A single object, not a list; it holds both entrant lists and is null until setPersons
         * runs.
         */
        private PersonsBean persons;

        public String getDetailurl() {
            return detailurl;
        }

        public void setDetailurl(String detailurl) {
            this.detailurl = detailurl;
        }

        public String getScheduleurl() {
            return scheduleurl;
        }

        public void setScheduleurl(String scheduleurl) {
            this.scheduleurl = scheduleurl;
        }

        public PersonsBean getPersons() {
            return persons;
        }

        public void setPersons(PersonsBean persons) {
            this.persons = persons;
        }

        public static class PersonsBean {
            /**
             * Kept in the order set; entries are not grouped.
             */
            private ArrayList<MatchPeopleBean> matchPeople;
            /**
             * Holds only group ids; no link to groupName in MatchPeopleBean is made here.
             */
            private ArrayList<GroupListBean> groupList;

            /**
             * Returns the stored list itself, so edits through it change this bean.
             */
            public ArrayList<MatchPeopleBean> getMatchPeople() {
                return matchPeople;
            }

            public void setMatchPeople(ArrayList<MatchPeopleBean> matchPeople) {
                this.matchPeople = matchPeople;
            }

            public ArrayList<GroupListBean> getGroupList() {
                return groupList;
            }

            public void setGroupList(ArrayList<GroupListBean> groupList) {
                this.groupList = groupList;
            }

            /**
             * Two entrants side by side: fields ending in A describe one, those ending in B the
             * other, each with id, name, photo and level.
             */
            public static class MatchPeopleBean {
                /**
                 * The group this pairing belongs to, as a name string.
                 */
                private String groupName;
                private String custIdA;
                private String custNameA;
                private String custPhotoA;
                /**
                 * Level is text, so a level such as "3" must be parsed before comparing.
                 */
                private String custLevelA;
                /**
                 * Stays null until setCustIdB runs; check it before showing the B side.
                 */
                private String custIdB;
                private String custNameB;
                private String custPhotoB;
                private String custLevelB;

                public String getGroupName() {
                    return groupName;
                }

                public void setGroupName(String groupName) {
                    this.groupName = groupName;
                }

                public String getCustIdA() {
                    return custIdA;
                }

                public void setCustIdA(String custIdA) {
                    this.custIdA = custIdA;
                }

                public String getCustNameA() {
                    return custNameA;
                }

                public void setCustNameA(String custNameA) {
                    this.custNameA = custNameA;
                }

                /**
                 * Photo reference as given, not loaded here.
                 */
                public String getCustPhotoA() {
                    return custPhotoA;
                }

                public void setCustPhotoA(String custPhotoA) {
                    this.custPhotoA = custPhotoA;
                }

                public String getCustLevelA() {
                    return custLevelA;
                }

                public void setCustLevelA(String custLevelA) {
                    this.custLevelA = custLevelA;
                }

                public String getCustIdB() {
                    return custIdB;
                }

                public void setCustIdB(String custIdB) {
                    this.custIdB = custIdB;
                }

                public String getCustNameB() {
                    return custNameB;
                }

                public void setCustNameB(String custNameB) {
                    this.custNameB = custNameB;
                }

                public String getCustPhotoB() {
                    return custPhotoB;
                }

                public void setCustPhotoB(String custPhotoB) {
                    this.custPhotoB = custPhotoB;
                }

                public String getCustLevelB() {
                    return custLevelB;
                }

                public void setCustLevelB(String custLevelB) {
                    this.custLevelB = custLevelB;
                }
            }

            /**
             * Wraps one group id string; it has no name field.
             */
            public static class GroupListBean {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
