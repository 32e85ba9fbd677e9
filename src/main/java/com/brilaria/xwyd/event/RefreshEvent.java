package com.brilaria.xwyd.event;

/**
 * 刷新书架列表
 */
public class RefreshEvent {
}
