package com.brilaria.xwyd.event;

/**
 * 不能选择
 */
public class UnCanSelectEvent {

}
