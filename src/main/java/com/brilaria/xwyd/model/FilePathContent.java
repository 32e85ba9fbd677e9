/*
 * Holds one chapter's text as a single content string.
 */
package com.brilaria.xwyd.model;

/**
 * Chapter content reply.
 */
public class FilePathContent {

    private String content;

    public String getContent() {
        return content;
    }
}
