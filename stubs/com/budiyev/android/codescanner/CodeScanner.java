/*
 * Stand-in for the camera code scanner library (com.budiyev.android.codescanner); the camera is a
 * device that can't be had here. No camera frames exist, so it decodes nothing by itself: a code
 * decoded by the camera would reach the callback the app registered.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {
    private DecodeCallback decodeCallback;

    public CodeScanner(Context context, CodeScannerView view) {
    }

    public void setCamera(int cameraId) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
    }

    public void releaseResources() {
    }

    public boolean isAutoFocusEnabled() {
        return true;
    }
}
