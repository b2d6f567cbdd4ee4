/*
 * Plain GridView subclass with no added behaviour, offering only the constructor used when
 * inflating from layout XML.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView used for the remote configuration items.
 */
public class BCGridView extends GridView
{
    private static final String TAG = "BCGridView";

    public BCGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
