/*
 * Stand-in for the code scanner library's preview view (not served here): a plain view where
 * the camera picture would show.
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
