package com.brilaria.xwyd.event;

/**
 * 取消选择
 */
public class CancelSelectEvent {

}
