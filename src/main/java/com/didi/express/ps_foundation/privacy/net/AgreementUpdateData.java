/*
 * Response model for an agreement query. errno and errmsg carry the status, and data holds a scene
 * map of untyped values plus a map of documents keyed by string. Each document gives the dialog's
 * title, body, button labels, link and sign status. Fields are public and are also wrapped in
 * getters and setters, and every class is Serializable.
 */
package com.didi.express.ps_foundation.privacy.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class AgreementUpdateData implements Serializable {
    /**
     * Gson leaves this null when the response has no data object.
     */
    public Data data;
    public String errmsg;
    /**
     * Stays 0 when the key is absent, because Gson leaves unset primitives at their default.
     */
    public int errno;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    /**
     * Nested models are Serializable too, so the whole response can be serialized as long as the
     * values in scene_map are.
     */
    public static class Data implements Serializable {
        @SerializedName("scene_map")
        public Map<String, Object> scene_map;

        /**
         * Map keys are not copied into DocData; scene is filled only if the document JSON carries
         * it or setScene is called.
         */
        @SerializedName("doc_map")
        public Map<String, DocData> doc_map;

        public static class DocData implements Serializable {

            /**
             * Snake-case field names match the JSON keys directly; the camel-case accessors below
             * only rename them for Java callers.
             */
            public String agree_btn_text;
            public int biz_id;
            public long doc_id;
            public String content;
            public String disagree_btn_text;
            public String lang;
            public String link_text;
            public String link_url;
            public int status;
            /**
             * Unlike the other fields this one is camel case, so it binds only to a
             * nativeSignStatus key.
             */
            public int nativeSignStatus;
            public String scene;
            public String title;


            public void setScene(String scene) {
                this.scene = scene;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAgreeBtnText() {
                return agree_btn_text;
            }

            public int getBizId() {
                return biz_id;
            }

            public String getContent() {
                return content;
            }

            public String getDisagreeBtnText() {
                return disagree_btn_text;
            }

            public long getDocId() {
                return doc_id;
            }

            public String getLang() {
                return lang;
            }

            public String getLinkText() {
                return link_text;
            }

            public String getLinkUrl() {
                return link_url;
            }

            public int getNativeSignStatus() {
                return nativeSignStatus;
            }
            public String getScene() {
                return scene;
            }

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public void setAgreeBtnText(String agree_btn_text) {
                this.agree_btn_text = agree_btn_text;
            }

            public void setBizId(int biz_id) {
                this.biz_id = biz_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDisagreeBtnText(String disagree_btn_text) {
                this.disagree_btn_text = disagree_btn_text;
            }

            public void setDocId(long doc_id) {
                this.doc_id = doc_id;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public void setLinkText(String link_text) {
                this.link_text = link_text;
            }

            public void setLinkUrl(String link_url) {
                this.link_url = link_url;
            }

            public void setNativeSignStatus(int nativeSignStatus) {
                this.nativeSignStatus = nativeSignStatus;
            }
        }

    }


}
