/*
 * App configuration reply: content_url, the list of spare API lines, version and update notice
 * text, the open-screen ad and the download links. Nothing here chooses between lines.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * App configuration reply.
 */
public class LineConfigModel {

    private String content_url;
    private List<LineModel> line;
    private String version;
    private String updateNotice;
    private OpenScreenAd ad;
    private Download download;

    public String getContent_url() {
        return content_url;
    }

    public List<LineModel> getLine() {
        return line;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdateNotice() {
        return updateNotice;
    }

    public OpenScreenAd getAd() {
        return ad;
    }

    public Download getDownload() {
        return download;
    }

    /**
     * Static nested, so it can be created without an enclosing LineConfigModel; it holds only the
     * Android link.
     */
    public static class Download {

        private String android;

        public String getAndroid() {
            return android;
        }
    }
}
