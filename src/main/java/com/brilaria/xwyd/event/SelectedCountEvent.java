/*
 * Carries a selected-book count; a fresh instance reports zero until setCount is called.
 */
package com.brilaria.xwyd.event;

/**
 * 已经选择的数量
 */
public class SelectedCountEvent {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
