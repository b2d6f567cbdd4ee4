package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * BaseLayout that inflates one layout resource as its only child. The constructor inflates the
 * layout, then calls findViews and setListener, so subclasses only override those two and call
 * the super versions first.
 */
public class BCLayout extends BaseLayout
{
    private static final String TAG = "BCLayout";

    private int mLayoutResId;

    public BCLayout(Context context, int layoutResId)
    {
        super(context);
        mLayoutResId = layoutResId;
        // These hooks run inside the constructor, before any subclass field initializers. Fields
        // that the overrides set must have no initializer, or it would overwrite them.
        findViews();
        setListener();
    }

    public BCLayout(Context context, AttributeSet attrs, int layoutResId)
    {
        super(context, attrs);
        mLayoutResId = layoutResId;
        findViews();
        setListener();
    }

    /**
     * Inflates the layout into this view and sets mInflateLayout; overrides must call it before
     * looking up their views.
     */
    public void findViews()
    {
        // The layout is inflated with this view as parent so that it gets layout params, but it is
        // not attached until addView.
        mInflateLayout = mLayoutInflater.inflate(mLayoutResId, this, false);
        // Inflated against this view so the layout root keeps the size its XML gives it.
        addView(mInflateLayout);
    }

    public void setListener()
    {
    }
}
