/*
 * Holds the user's collections under data.collections, each with an id, icon, title, url and
 * creation time, all as strings.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.List;

/**
 * The user's collected links. A failure is reported in error, not in message.
 */
public class CollectionSM {
    /**
     * Starts at -1, so an answer without code reads as -1.
     */
    private int code = -1;
    /**
     * Typed as Object, so its shape is not fixed here; check its type before casting, or use
     * String.valueOf to show it.
     */
    private Object error;
    /**
     * Null until setData runs, and getCollections may then still be null.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A List, so callers needing an ArrayList must copy it.
         */
        private List<CollectionsBean> collections;

        public List<CollectionsBean> getCollections() {
            return collections;
        }

        public void setCollections(List<CollectionsBean> collections) {
            this.collections = collections;
        }

        public static class CollectionsBean {
            private String id;
            /**
             * linkicon and linkurl are stored as given, with no check that they are links.
             */
            private String linkicon;
            private String linktitle;
            private String linkurl;
            /**
             * createtime is text and is not parsed here.
             */
            private String createtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLinkicon() {
                return linkicon;
            }

            public void setLinkicon(String linkicon) {
                this.linkicon = linkicon;
            }

            public String getLinktitle() {
                return linktitle;
            }

            public void setLinktitle(String linktitle) {
                this.linktitle = linktitle;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public void setLinkurl(String linkurl) {
                this.linkurl = linkurl;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
