/* Stand-in for the device's camera (which lib_zxing opens from com.uuzuche.lib_zxing.camera): a
 * device that can't be had here. Frames come from the image file named by the system property
 * camera.frame, or from a bitmap handed to setFrame. */
package com.uuzuche.lib_zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The camera: what it sees now. */
public final class CameraManager {
    private static Bitmap frame;

    private CameraManager() {
    }

    /** Makes the camera see this bitmap (it wins over camera.frame); null goes back to the file. */
    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /**
     * The current frame: the bitmap from setFrame, else the image file named by the system
     * property camera.frame (read now), else null (the camera sees nothing yet).
     */
    public static Bitmap getFrame() {
        if (frame != null) {
            return frame;
        }
        String path = System.getProperty("camera.frame");
        if (path == null || path.isEmpty()) {
            return null;
        }
        // The file's bytes, decoded in memory: the file itself may be rewritten between frames.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
    }
}
