/*
 * Converts dp to pixels by display density, rounded: 10dp at density 2.75 gives 28.
 */
package com.altero.pugpigbolt.ui.util;

import com.altero.pugpigbolt.App;

public class Display {
    public static int dpToPixels(int dp) {
        return Math.round(dp * App.getContext().getResources().getDisplayMetrics().density);
    }
}
