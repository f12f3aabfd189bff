/*
 * Gson fills these objects from the server's JSON through the SerializedName keys; there are no
 * setters, so the values stay as parsed.
 */
package com.huawei.holosens.ui.mine.settings.help.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The help center's document classes, each with the page that holds its documents.
 */
public class DocumentListBean {
    /**
     * Stays null if the response has no documents_info key, so callers need to check it before
     * iterating.
     */
    @SerializedName("documents_info")
    private List<DocumentBean> documentsInfo;

    public List<DocumentBean> getDocumentsInfo() {
        return documentsInfo;
    }

    public static class DocumentBean {
        @SerializedName("classify_name")
        private String classifyName;

        @SerializedName("classify_document_url")
        private String classifyDocumentUrl;

        public String getClassifyName() {
            return classifyName;
        }

        public String getClassifyDocumentUrl() {
            return classifyDocumentUrl;
        }
    }
}
