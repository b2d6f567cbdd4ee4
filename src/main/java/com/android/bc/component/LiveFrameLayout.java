/*
 * Frame layout that, from either constructor, puts itself into frame mode 0 through the inherited
 * updateFrameByMode.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

public class LiveFrameLayout extends BaseFrameLayout {

    public LiveFrameLayout(Context context) {
        super(context);
        findViews();
    }

    public LiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public void findViews() {
        // Start in frame mode 0.
        updateFrameByMode(0);
    }
}
