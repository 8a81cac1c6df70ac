/*
 * Holds a club's detail as the server returns it: club profile strings, the member's join and
 * follow flags, and three lists of joined people, activities and comments, all under one DataBean.
 * Every value is a String or a list, with no conversion or checks, so callers parse numbers and
 * compare flags themselves. Lists and strings stay null until their setters run.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * Club detail, version 2 (getCurrentClubInfo with version 2).
 * joinFlag and followFlag are "1" for a member and a follower.
 */
public class ClubDetail2SM {
    /**
     * Null until setData runs, so callers check it before reading any club field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Club profile plus three nested lists; each list holds its own bean type declared inside this
     * class.
     */
    public static class DataBean {
        /**
         * Photo reference stored as given, with no path resolution here.
         */
        private String clubPhoto;
        /**
         * Kept as text; a count such as "12" must be parsed before any arithmetic.
         */
        private String clubFanCount;
        /**
         * Compare as strings: "1".equals(joinFlag) also handles a null flag, where
         * joinFlag.equals("1") would throw.
         */
        private String joinFlag;
        /**
         * Independent of joinFlag; each flag is read on its own.
         */
        private String followFlag;
        private String clubIntroduce;
        private String clubUserName;
        private String clubName;
        /**
         * clubTel is text, so leading zeros and separators are kept.
         */
        private String clubTel;
        private String clubAddress;
        /**
         * People who joined the club, each with an id and a head image.
         */
        private ArrayList<JoinPeopleJarrBean> joinPeopleJarr;
        /**
         * The club's activities; each carries its own url besides name, photo, time, address and
         * organizer.
         */
        private ArrayList<ActivityJarrBean> activityJarr;
        /**
         * Comments on the club, each with the commenter's photo, name, text, time and a reply
         * string.
         */
        private ArrayList<CommentJarrBean> commentJarr;

        public String getClubPhoto() {
            return clubPhoto;
        }

        public void setClubPhoto(String clubPhoto) {
            this.clubPhoto = clubPhoto;
        }

        public String getClubFanCount() {
            return clubFanCount;
        }

        public void setClubFanCount(String clubFanCount) {
            this.clubFanCount = clubFanCount;
        }

        public String getJoinFlag() {
            return joinFlag;
        }

        public void setJoinFlag(String joinFlag) {
            this.joinFlag = joinFlag;
        }

        public String getFollowFlag() {
            return followFlag;
        }

        public void setFollowFlag(String followFlag) {
            this.followFlag = followFlag;
        }

        public String getClubIntroduce() {
            return clubIntroduce;
        }

        public void setClubIntroduce(String clubIntroduce) {
            this.clubIntroduce = clubIntroduce;
        }

        public String getClubUserName() {
            return clubUserName;
        }

        public void setClubUserName(String clubUserName) {
            this.clubUserName = clubUserName;
        }

        public String getClubName() {
            return clubName;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public String getClubTel() {
            return clubTel;
        }

        public void setClubTel(String clubTel) {
            this.clubTel = clubTel;
        }

        public String getClubAddress() {
            return clubAddress;
        }

        public void setClubAddress(String clubAddress) {
            this.clubAddress = clubAddress;
        }

        /**
         * Returns the stored list itself, so edits through it change this bean.
         */
        public ArrayList<JoinPeopleJarrBean> getJoinPeopleJarr() {
            return joinPeopleJarr;
        }

        public void setJoinPeopleJarr(ArrayList<JoinPeopleJarrBean> joinPeopleJarr) {
            this.joinPeopleJarr = joinPeopleJarr;
        }

        /**
         * Returns null until setActivityJarr runs, so loop over it only after a null check.
         */
        public ArrayList<ActivityJarrBean> getActivityJarr() {
            return activityJarr;
        }

        public void setActivityJarr(ArrayList<ActivityJarrBean> activityJarr) {
            this.activityJarr = activityJarr;
        }

        public ArrayList<CommentJarrBean> getCommentJarr() {
            return commentJarr;
        }

        public void setCommentJarr(ArrayList<CommentJarrBean> commentJarr) {
            this.commentJarr = commentJarr;
        }

        /**
         * Only identity and picture are kept; no name is stored for a joined person.
         */
        public static class JoinPeopleJarrBean {
            private String custId;
            private String headImage;

            public String getCustId() {
                return custId;
            }

            public void setCustId(String custId) {
                this.custId = custId;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }
        }

        /**
         * id and url are separate strings; the url is kept as given, with no check that it is a
         * link.
         */
        public static class ActivityJarrBean {
            private String id;
            private String activityName;
            private String activityPhoto;
            /**
             * activityTime is text in whatever form the server sends; it is not parsed here.
             */
            private String activityTime;
            private String address;
            private String organizer;
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getActivityPhoto() {
                return activityPhoto;
            }

            public void setActivityPhoto(String activityPhoto) {
                this.activityPhoto = activityPhoto;
            }

            public String getActivityTime() {
                return activityTime;
            }

            public void setActivityTime(String activityTime) {
                this.activityTime = activityTime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getOrganizer() {
                return organizer;
            }

            public void setOrganizer(String organizer) {
                this.organizer = organizer;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * reply is a single string per comment, not a list, so at most one reply text is held.
         */
        public static class CommentJarrBean {
            private String headPhoto;
            private String commentUserName;
            private String commentContext;
            /**
             * commentTime is stored as text and not parsed.
             */
            private String commentTime;
            private String reply;

            public String getHeadPhoto() {
                return headPhoto;
            }

            public void setHeadPhoto(String headPhoto) {
                this.headPhoto = headPhoto;
            }

            public String getCommentUserName() {
                return commentUserName;
            }

            public void setCommentUserName(String commentUserName) {
                this.commentUserName = commentUserName;
            }

            public String getCommentContext() {
                return commentContext;
            }

            public void setCommentContext(String commentContext) {
                this.commentContext = commentContext;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public void setCommentTime(String commentTime) {
                this.commentTime = commentTime;
            }

            public String getReply() {
                return reply;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }
        }
    }
}
