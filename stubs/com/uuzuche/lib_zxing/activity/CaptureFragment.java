/* Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves: only the members the
 * app calls. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler;

/**
 * The scanner: while resumed it reads the camera's frames (camera.CameraManager) and decodes them
 * (decoding.CaptureActivityHandler), calling the AnalyzeCallback with each result. After a code is
 * read it stops until getHandler()'s restartPreviewAndDecode(). Its view is the (empty) preview area.
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CaptureActivityHandler handler;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** The decoding handler while the camera is open (resumed), else null. */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new CaptureActivityHandler(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(mBitmap, result);
                }
            }

            @Override
            public void onAnalyzeFailed() {
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeFailed();
                }
            }
        });
        handler.restartPreviewAndDecode();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
    }
}
