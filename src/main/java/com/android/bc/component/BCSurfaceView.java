package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the decoded video frames of one cell. Each frame is set as a bitmap and placed by the
 * image matrix that the frame layouts build for fitting and zooming, so the scale type is MATRIX.
 */
public class BCSurfaceView extends ImageView
{
    private static final String TAG = "BCSurfaceView";

    public BCSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // The image matrix only takes effect with the MATRIX scale type; any other type would
        // place the frame on its own.
        setScaleType(ScaleType.MATRIX);
    }
}
