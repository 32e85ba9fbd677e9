/*
 * A titled section of brief novels, with a topic id and an icon. topicId is a String, matching the
 * parameter of ApiClient.getTopicNovels.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Featured feed section of novels.
 */
public class FeaturedNovelModel extends ViewRenderType {

    private String title;
    private String topicId;
    private String icon;
    private List<NovelBreifModel> list;

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getIcon() {
        return icon;
    }

    public List<NovelBreifModel> getList() {
        return list;
    }
}
