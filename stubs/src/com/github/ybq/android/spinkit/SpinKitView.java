// Stand-in for SpinKit's SpinKitView (SpinKit is not served): the platform's spinning indeterminate
// progress indicator. In layouts it takes ProgressBar's attributes (colour: android:indeterminateTint).
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
