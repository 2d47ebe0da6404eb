/*
 * Sets a window's status bar to the given colour int.
 */
package com.altero.pugpigbolt.util;

import android.view.Window;

public class ThemeUtils {
    public static void themeStatusBar(Window window, int colour) {
        window.setStatusBarColor(colour);
    }
}
