package com.brilaria.xwyd.event;

/**
 * 全选
 */
public class AllSelectEvent {

}
