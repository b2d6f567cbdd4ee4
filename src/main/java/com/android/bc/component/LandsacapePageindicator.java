/*
 * Horizontal row of 16 page dots. initLandsacapePageindicator builds the dots and must run before
 * a refresh, since the list is empty until then. refreshLandscapePageindicator first hides dots
 * beyond the page count. It then puts the current page's number on one dot and sets every other
 * dot to mode 1. With more than 16 pages, the current page is mapped onto one of the fixed slots,
 * so the row acts as a window over the pages.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.bc.MainActivity;
import com.android.bc.realplay.PreviewPlayer;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class LandsacapePageindicator extends LinearLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<PageIndicatorView> mPageIndicatorViews;
    private MainActivity mActivity;

    public LandsacapePageindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageIndicatorViews = new ArrayList<PageIndicatorView>();
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only this constructor sets mActivity, which initLandsacapePageindicator and getPreviewPlayer
     * use.
     */
    public LandsacapePageindicator(MainActivity activity) {
        super(activity);
        mPageIndicatorViews = new ArrayList<PageIndicatorView>();
        this.mContext = activity;
        this.mActivity = activity;
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    public void initLandsacapePageindicator() {
        // Clears the existing children and the list first, so calling this again rebuilds exactly
        // 16 dots instead of appending more.
        removeAllViews();
        mPageIndicatorViews.clear();
        for (int i = 0; i < 16; i++) {
            PageIndicatorView pageIndicatorView = new PageIndicatorView(mActivity);

            mPageIndicatorViews.add(pageIndicatorView);
            // Each dot is a 25dp square converted to pixels for the current screen.
            int width = (int) Utility.dip2px(getContext(), 25);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(width, width);
            this.addView(pageIndicatorView, layoutParams);
        }
    }

    public void refreshLandscapePageindicator(int maxpage, int curpage) {
        showPageINdicatorViews(maxpage);
        showCurPage(maxpage, curpage);
    }

    public void showPageINdicatorViews(int maxPage) {
        // With 16 or more pages every dot shows; otherwise only the first maxPage do. For example,
        // maxPage 5 leaves indices 0-4 visible and makes 5-15 gone.
        if (maxPage >= 16) {
            for (int i = 0; i < mPageIndicatorViews.size(); i++) {
                mPageIndicatorViews.get(i).setVisibility(VISIBLE);
            }
        } else {
            for (int i = 0; i < mPageIndicatorViews.size(); i++) {
                if (i >= maxPage) {
                    mPageIndicatorViews.get(i).setVisibility(GONE);
                } else {
                    mPageIndicatorViews.get(i).setVisibility(VISIBLE);
                }
            }
        }
    }

    public void showCurPage(int maxpage, int curpage) {
        // Up to 16 pages, the dot index equals the page index; for example, curpage 3 puts the
        // number 4 on the fourth dot.
        if (maxpage <= 16) {
            for (int i = 0; i < mPageIndicatorViews.size(); i++) {
                if (curpage == i) {
                    mPageIndicatorViews.get(i).setCurNum(i + 1);
                } else {
                    mPageIndicatorViews.get(i).setPageMode(1);
                }
            }
        } else {
            // Beyond 16 pages, pages 0 through 8 still sit at their own index.
            if (curpage <= 8) {
                for (int i = 0; i < mPageIndicatorViews.size(); i++) {
                    if (curpage == i) {
                        mPageIndicatorViews.get(i).setCurNum(i + 1);
                    } else {
                        mPageIndicatorViews.get(i).setPageMode(1);
                    }
                }

            } else if (curpage > 8) {

                for (int i = 0; i < mPageIndicatorViews.size(); i++) {
                    // dis counts the pages after the current one. When fewer than 8 remain, the
                    // current page sits dis slots from the right end: maxpage 20 and curpage 17
                    // give dis 2, so slot 13 shows 18. Otherwise it stays at slot 8: maxpage 30
                    // and curpage 10 give dis 19, so slot 8 shows 11.
                    int dis = maxpage - (curpage + 1);
                    if (dis < 8) {
                        if (mPageIndicatorViews.size() - dis - 1 == i) {
                            mPageIndicatorViews.get(i).setCurNum(curpage + 1);
                        } else {
                            mPageIndicatorViews.get(i).setPageMode(1);
                        }
                    } else {
                        if (8 == i) {
                            mPageIndicatorViews.get(i).setCurNum(curpage + 1);
                        } else {
                            mPageIndicatorViews.get(i).setPageMode(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reaches the player through the activity's player fragment and its preview fragment, so
     * mActivity must be set.
     */
    public PreviewPlayer getPreviewPlayer() {
        return this.mActivity.getPlayerFragment().getPreviewFragment().getPreviewPlayer();
    }

}
