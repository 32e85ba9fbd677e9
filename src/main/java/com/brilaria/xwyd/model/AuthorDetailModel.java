/*
 * Groups an author's header info, an int count and that author's novel rows. It does not extend
 * ViewRenderType, so it is never a list row itself.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Author detail reply.
 */
public class AuthorDetailModel {

    private AuthorInfoModel info;
    private int count;
    private List<NovelBreifOneModel> list;

    public AuthorInfoModel getInfo() {
        return info;
    }

    public int getCount() {
        return count;
    }

    public List<NovelBreifOneModel> getList() {
        return list;
    }
}
