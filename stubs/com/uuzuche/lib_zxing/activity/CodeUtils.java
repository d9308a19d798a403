/* Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: only the members the
 * app calls. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

/** The scanner's callback type. */
public class CodeUtils {

    /** Told the text of a code read from a camera frame, or that a frame held none. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
