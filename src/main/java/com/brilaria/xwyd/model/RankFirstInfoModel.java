/*
 * Row that groups the top three books. Unlike most models, its list has a setter, so the row can
 * be assembled in code.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Top-three header row.
 */
public class RankFirstInfoModel extends ViewRenderType {

    private List<RankFirstModel> rankFirstModels;

    public List<RankFirstModel> getRankFirstModels() {
        return rankFirstModels;
    }

    public void setRankFirstModels(List<RankFirstModel> rankFirstModels) {
        this.rankFirstModels = rankFirstModels;
    }
}
