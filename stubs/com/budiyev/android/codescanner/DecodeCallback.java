/*
 * Stand-in for the camera code scanner library (com.budiyev.android.codescanner); the camera is a
 * device that can't be had here: what a decoded code is handed to.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
