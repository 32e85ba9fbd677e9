package com.brilaria.xwyd.model;

/**
 * Base of every list row: the view type the adapters switch on.
 */
public class ViewRenderType {

    private int viewRenderType;

    public ViewRenderType() {
    }

    public int getViewRenderType() {
        return viewRenderType;
    }

    public void setViewRenderType(int viewRenderType) {
        this.viewRenderType = viewRenderType;
    }
}
