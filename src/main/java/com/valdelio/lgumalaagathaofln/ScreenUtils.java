/*
 * Reads two screen measurements from the current resource Configuration: whether the screen's size
 * class is large or above, and its width in dp.
 */
package com.valdelio.lgumalaagathaofln;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen measurements used by ColumnGridLayoutManager.
 */
public final class ScreenUtils
{
    private ScreenUtils()
    {
    }

    public static boolean isLargeScreen(Context context)
    {
        // Masking keeps only the size bits, so large and xlarge layouts both compare at or above
        // SCREENLAYOUT_SIZE_LARGE.
        final int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen's width in density-independent pixels.
     */
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getConfiguration().screenWidthDp;
    }
}
