/*
 * Hides the soft keyboard when a touch begins outside the focused EditText. It compares the event
 * position with that view's bounds in window coordinates. The caller supplies the activity, the
 * focused view and each touch event.
 */
package com.brilaria.xwyd.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    /**
     * On a touch down outside the focused EditText, hides the soft keyboard.
     */
    public static void hideKeyboardOnTouchOutside(Activity activity, View currentFocus, MotionEvent event) {
        if (activity == null || event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (!(currentFocus instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        currentFocus.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        // The bounds are exclusive. For a view at (100, 400) that is 300×80, x must lie strictly
        // between 100 and 400 and y strictly between 400 and 480, so a touch on the edge counts as
        // outside.
        boolean inside = x > location[0] && x < location[0] + currentFocus.getWidth()
                && y > location[1] && y < location[1] + currentFocus.getHeight();
        if (!inside) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
