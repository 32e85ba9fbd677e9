package com.brilaria.xwyd.widget.bookview;

/**
 * How the reader turns a page.
 */
public enum PageMode {
    /** Curl-like fold from the right edge. */
    SIMULATION,
    /** The new page slides over the old one. */
    COVER,
    /** Both pages slide together. */
    SLIDE,
    /** Vertical continuous scrolling of the chapter. */
    SCROLL,
    /** Instant change. */
    NONE
}
