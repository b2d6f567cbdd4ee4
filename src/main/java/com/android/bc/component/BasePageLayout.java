/*
 * Builds a standard page from base_page_layout. The inflated root is added to fill this view. The
 * navigation bar, content container, under-bar area and cancellable progress bar are looked up in
 * it and kept in protected fields for subclasses. The setters only replace the stored reference
 * and leave the inflated views in the hierarchy.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class BasePageLayout extends BaseLayout {
    private static final String TAG = "BasePageLayout";
    protected BCNavigationBar mNavigationBar;
    protected RelativeLayout mContentLayout;
    protected RelativeLayout mUnderBarLayout;
    protected BaseCancelProgressbar mCancelProgressbar;

    public BasePageLayout(Context context) {
        super(context);
        findVies();
    }

    public BasePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findVies();
    }

    public BasePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findVies();
    }

    /**
     * Runs after BaseLayout's constructor has set mLayoutInflater, which the inflate needs. The
     * lookups search only the inflated root.
     */
    private void findVies(){
        mInflateLayout = mLayoutInflater.inflate(R.layout.base_page_layout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mInflateLayout, params);

        mNavigationBar = (BCNavigationBar) mInflateLayout.findViewById(R.id.page_navigation_bar);
        mContentLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.page_container);
        mUnderBarLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.page_under_bar);
        mCancelProgressbar = (BaseCancelProgressbar) mInflateLayout.findViewById(R.id.page_cancel_progress_bar);
    }

    public BCNavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    /**
     * Changing the reference adds or removes no view, so later getNavigationBar calls return the
     * passed bar even if it is not on screen.
     */
    public void setNavigationBar(BCNavigationBar mNavigationBar) {
        this.mNavigationBar = mNavigationBar;
    }

    public RelativeLayout getContentLayout() {
        return mContentLayout;
    }

    public void setContentLayout(RelativeLayout mContentLayout) {
        this.mContentLayout = mContentLayout;
    }

    public RelativeLayout getUnderBarLayout() {
        return mUnderBarLayout;
    }

    public void setUnderBarLayout(RelativeLayout mUnderBarLayout) {
        this.mUnderBarLayout = mUnderBarLayout;
    }

    public BaseCancelProgressbar getCancelProgressBar() {
        return mCancelProgressbar;
    }

    public void setCancelProgressBar(BaseCancelProgressbar cancelProgressBar) {
        this.mCancelProgressbar = cancelProgressBar;
    }
}
