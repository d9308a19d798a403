/* Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: only the members the
 * app calls. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Keeps the screen's size for the scanner's frame. */
public class ZXingLibrary {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
