/*
 * Five reader colour schemes, each an opaque ARGB background paired with an ARGB text colour that
 * the getters return. The two static night constants stand apart from the per-style pairs.
 */
package com.brilaria.xwyd.widget.bookview;

/**
 * Reader page colours, in the order of the swatches drawable/book_bg_1..5 (ReadSettingDialog maps a
 * swatch position to PageStyle.values()[position]).
 */
public enum PageStyle {
    /**
     * The constructor takes the background first, then the text colour.
     */
    BG_1(0xFFF5F1E6, 0xFF3B3B3B),
    BG_2(0xFFE8F3E8, 0xFF2F3E2F),
    BG_3(0xFFF7E6EA, 0xFF4A3238),
    BG_4(0xFFE6EEF7, 0xFF2C3A4A),
    BG_5(0xFF2B2B2B, 0xFFB0B0B0);

    /** Colours used in night mode, whatever the style. */
    public static final int NIGHT_BG_COLOR = 0xFF121212;
    public static final int NIGHT_FONT_COLOR = 0xFF6E6E6E;

    private final int bgColor;
    private final int fontColor;

    PageStyle(int bgColor, int fontColor) {
        this.bgColor = bgColor;
        this.fontColor = fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }
}
