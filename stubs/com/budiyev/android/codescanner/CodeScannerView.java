/*
 * Stand-in for the camera code scanner library (com.budiyev.android.codescanner); the camera is a
 * device that can't be had here: the view the preview would show in, usable in a layout.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
