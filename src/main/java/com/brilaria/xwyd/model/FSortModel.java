package com.brilaria.xwyd.model;

/**
 * Sort shortcut row.
 */
public class FSortModel extends ViewRenderType {
}
