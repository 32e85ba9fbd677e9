/*
 * Carries one state code: 1 toggles selecting, any other value exits.
 */
package com.brilaria.xwyd.event;

/**
 * 进入选择
 */
public class CanSelectEvent {

    private int state;//1：切换选择状态，其他：退出选择

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
