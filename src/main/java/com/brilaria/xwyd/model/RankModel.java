/*
 * One ranking with an int id, a name, an icon and its ranked books. rankId is an int, like the
 * rankType parameter of ApiClient.getRankNovelList.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * One ranking.
 */
public class RankModel extends ViewRenderType {

    private int rankId;
    private String rankName;
    private String icon;
    private List<RankNovelModel> list;

    public int getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getIcon() {
        return icon;
    }

    public List<RankNovelModel> getList() {
        return list;
    }
}
