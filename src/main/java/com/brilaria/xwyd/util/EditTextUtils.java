/*
 * Installs two input filters on a text field: one strips whitespace from each insertion and the
 * other caps the text length.
 */
package com.brilaria.xwyd.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Input restrictions for text fields.
 */
public class EditTextUtils {

    private static final int MAX_LENGTH = 16;

    /**
     * Rejects spaces and limits the text to 16 characters.
     */
    public static void restrictInput(EditText editText) {
        // The source is copied into a builder only when the first whitespace appears. For example,
        // typing "a b" yields "ab". Input with no whitespace returns null, so the text is kept as
        // typed.
        InputFilter noSpaces = (source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isWhitespace(c)) {
                    if (builder == null) {
                        // Starts the builder with the characters before the first whitespace; each
                        // later non-whitespace character is appended after it.
                        builder = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (builder != null) {
                    builder.append(c);
                }
            }
            // null keeps the source as typed.
            return builder == null ? null : builder.toString();
        };
        // Filters run in array order, so the length cap sees the text after spaces are removed.
        // setFilters replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{noSpaces, new InputFilter.LengthFilter(MAX_LENGTH)});
    }
}
