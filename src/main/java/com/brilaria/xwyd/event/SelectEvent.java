package com.brilaria.xwyd.event;

/**
 * 选择事件
 */
public class SelectEvent {

}
