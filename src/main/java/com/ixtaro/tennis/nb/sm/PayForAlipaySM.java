package com.ixtaro.tennis.nb.sm;

/**
 * Alipay order: content is the order string for the Alipay SDK, publicKey checks its result.
 */
public class PayForAlipaySM {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        private String publicKey;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }
}
