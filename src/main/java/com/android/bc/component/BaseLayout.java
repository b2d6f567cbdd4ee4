/*
 * RelativeLayout base that, in every constructor, stores the context and a LayoutInflater built
 * from it before any subclass constructor body runs. Subclasses can therefore inflate their own
 * layouts right away and keep the inflated root in mInflateLayout.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {
    private static final String TAG = "BaseLayout";

    protected Context mContext;
    protected View mInflateLayout;
    protected LayoutInflater mLayoutInflater;

    public BaseLayout(Context context) {
        super(context);
        findViews(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews(context);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews(context);
    }

    public LayoutInflater getInflateLayout(){
        return mLayoutInflater;
    }

    /**
     * Private, so a subclass method with the same name does not replace it; each class's
     * constructor calls its own.
     */
    private void findViews(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
}
