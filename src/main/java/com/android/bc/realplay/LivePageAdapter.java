package com.android.bc.realplay;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Pager adapter over the live view pages: one RelativeLayout of cells per page, shown in the
 * order of the list.
 */
public class LivePageAdapter extends PagerAdapter
{
    private static final String TAG = "LivePageAdapter";

    private ArrayList<RelativeLayout> mPageViews;

    public LivePageAdapter(Activity activity, ArrayList<RelativeLayout> pageViews)
    {
        mPageViews = pageViews;
    }

    @Override
    public int getCount()
    {
        // Read from the shared list on each call. After the list changes, the pager needs
        // notifyDataSetChanged to see the change.
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The page itself is the key object, since instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        RelativeLayout page = mPageViews.get(position);
        // The page must not already have a parent; addView throws if it does.
        container.addView(page);
        return page;
    }

    /**
     * Removes the page given as object, not the one now at position: the list is shared with
     * PreviewPlayer and may have changed since the page was added.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
