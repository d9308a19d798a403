/* Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: only the members the
 * app calls. */
package com.uuzuche.lib_zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the camera's frames on the main looper: takes a frame, decodes it with zxing and calls
 * back. With no frame it looks again every 200 ms; after a frame without a code
 * (onAnalyzeFailed) it takes the next one 200 ms later; after a code (onAnalyzeSuccess) it stops
 * until restartPreviewAndDecode().
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final long FRAME_INTERVAL_MS = 200;

    private final CodeUtils.AnalyzeCallback callback;

    public CaptureActivityHandler(CodeUtils.AnalyzeCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    /** Starts decoding again, from the next frame, on the main looper's next turn. */
    public void restartPreviewAndDecode() {
        removeMessages(DECODE);
        sendEmptyMessage(DECODE);
    }

    /** Stops decoding (the camera is closing). */
    public void quitSynchronously() {
        removeMessages(DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != DECODE) {
            return;
        }
        Bitmap frame = CameraManager.getFrame();
        if (frame == null) {
            sendEmptyMessageDelayed(DECODE, FRAME_INTERVAL_MS);
            return;
        }
        String text = decode(frame);
        if (text != null) {
            callback.onAnalyzeSuccess(frame, text);
        } else {
            callback.onAnalyzeFailed();
            sendEmptyMessageDelayed(DECODE, FRAME_INTERVAL_MS);
        }
    }

    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
