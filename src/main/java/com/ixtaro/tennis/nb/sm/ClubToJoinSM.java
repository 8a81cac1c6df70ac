package com.ixtaro.tennis.nb.sm;

import java.util.List;

/**
 * Entry conditions of a club match: the columns the entry form asks for, each with the
 * user's current value.
 */
public class ClubToJoinSM {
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
        private List<ConditionsBean> conditions;

        public List<ConditionsBean> getConditions() {
            return conditions;
        }

        public void setConditions(List<ConditionsBean> conditions) {
            this.conditions = conditions;
        }

        /**
         * Returns true when one of the conditions has the given columnname, so the entry form must
         * ask for that field.
         */
        public boolean IsContainColumnname(String columnname) {
            if (conditions != null) {
                for (ConditionsBean condition : conditions) {
                    if (columnname.equals(condition.getColumnname())) {
                        return true;
                    }
                }
            }
            return false;
        }

        public static class ConditionsBean {
            private String columnname;
            private String value;

            public String getColumnname() {
                return columnname;
            }

            public void setColumnname(String columnname) {
                this.columnname = columnname;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
