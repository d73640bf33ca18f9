/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry here serves: a plain
 * View in the layouts' place, shown and hidden like any view.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This draws nothing, where the library animates an indicator.
 */
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
