/*
 * Novel detail reply: the NovelBreifModel info block, one ad banner and a guess list of small book
 * cards. Only GuessModel is a row type; the reply itself is not.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Novel detail reply.
 */
public class NovelDetailModel {

    private NovelBreifModel info;
    private AdBannerModel ad_info;
    private List<GuessModel> guess;

    public NovelBreifModel getInfo() {
        return info;
    }

    public AdBannerModel getAd_info() {
        return ad_info;
    }

    public List<GuessModel> getGuess() {
        return guess;
    }

    /**
     * Static nested row type with just the book id, cover, title and author, so guessed books can
     * go straight into a row list.
     */
    public static class GuessModel extends ViewRenderType {

        private int bookId;
        private String img;
        private String title;
        private String author;

        public int getBookId() {
            return bookId;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }
    }
}
