package com.android.bc.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.bc.R;

/**
 * One slot of a page indicator row. The current page shows its number on the selected
 * background; any other page is a plain mark without a number.
 */
public class PageIndicatorView extends TextView
{
    private static final String TAG = "PageIndicatorView";

    public static final int PAGE_MODE_CURRENT = 0;
    public static final int PAGE_MODE_NORMAL = 1;

    private int mCurNum;

    public PageIndicatorView(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setBackgroundResource(R.drawable.landscape_pageindicator_selector);
        // Every slot starts as a plain mark; only setCurNum makes it show a number.
        setPageMode(PAGE_MODE_NORMAL);
    }

    /**
     * Shows num, the 1-based page number, and marks this slot as the current page.
     */
    public void setCurNum(int num)
    {
        // Store the number before setPageMode, because setPageMode reads mCurNum. Calling
        // setPageMode(PAGE_MODE_CURRENT) directly shows the last stored number, or 0 if none was
        // set.
        mCurNum = num;
        setPageMode(PAGE_MODE_CURRENT);
    }

    /**
     * Any value other than PAGE_MODE_CURRENT gives the plain mark. setSelected picks the state of
     * the selector background.
     */
    public void setPageMode(int pageMode)
    {
        if (PAGE_MODE_CURRENT == pageMode)
        {
            setText(String.valueOf(mCurNum));
            setSelected(true);
        }
        else
        {
            setText("");
            setSelected(false);
        }
    }
}
