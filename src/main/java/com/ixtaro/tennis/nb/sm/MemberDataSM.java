/*
 * Wraps a club member list from the server: data holds a DataEntity whose members list has one
 * MembersEntity per person, with id, type, photo path, nickname, skill level, age and gender.
 * Unlike the other reply classes here it has no code or message field, so only data is kept.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.List;

/**
 * Members of a club. gender 1 is male, 0 female.
 */
public class MemberDataSM {
    /**
     * Null until setData is called.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The setter keeps the list reference it is given and the getter returns that same list.
         * It is null until set.
         */
        private List<MembersEntity> members;

        public List<MembersEntity> getMembers() {
            return members;
        }

        public void setMembers(List<MembersEntity> members) {
            this.members = members;
        }

        public static class MembersEntity {
            private String userid;
            private String type;
            private String photopath;
            private String nickname;
            private String skillslevel;
            /**
             * Kept as a String, so any arithmetic on age must parse it first. For example,
             * CommUtil.string2int turns a non-number into 0.
             */
            private String age;
            /**
             * An int that defaults to 0, so it reads as female when no gender was supplied.
             */
            private int gender;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPhotopath() {
                return photopath;
            }

            public void setPhotopath(String photopath) {
                this.photopath = photopath;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getSkillslevel() {
                return skillslevel;
            }

            public void setSkillslevel(String skillslevel) {
                this.skillslevel = skillslevel;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }
        }
    }
}
