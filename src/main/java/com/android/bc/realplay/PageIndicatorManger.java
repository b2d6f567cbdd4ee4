/*
 * Keeps two rows of sixteen page indicator views, one in the vertical container used when
 * mIsLandscape is false and one in the horizontal container used when it is true. The current page
 * is marked in the row that matches the flag. The constructor builds both rows and resets to page
 * 0 of 0 with the flag false. updateViews first sets how many indicators are visible and then
 * which one shows the page number. setIsLandscape swaps the containers and re-runs updateViews;
 * this is needed because the update methods touch only the row for the current flag.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.bc.R;
import com.android.bc.component.PageIndicatorView;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class PageIndicatorManger {
    private final static String TAG = "PageIndicatorManger";

    public final static int PAGE_INDICATOR_MAX_NUM = 16;
    public final static int PAGE_INDICATOR_ITEM_HEIGHT = 18;

    private ArrayList<PageIndicatorView> mVerticalPageViews;
    private ArrayList<PageIndicatorView> mHorizontalPageViews;

    private int        mPageCount;
    private int        mCurrentPage;

    private Activity   mActivity;
    private Boolean    mIsLandscape;

    private LinearLayout mVerticalPagesContainer;
    private LinearLayout mHorizontalPagesContainer;

    /**
     * The context must be an Activity whose layout already holds both indicator containers.
     */
    public PageIndicatorManger(Context context) {
        findViews(context);
    }

    private void findViews(Context context) {
        mActivity = (Activity) context;

        mVerticalPageViews = new ArrayList<PageIndicatorView>();
        mHorizontalPageViews = new ArrayList<PageIndicatorView>();

        mVerticalPagesContainer = (LinearLayout)mActivity.findViewById(R.id.player_preview_pageindicator);
        mHorizontalPagesContainer = (LinearLayout)mActivity.findViewById(R.id.landscape_page_indicator_container);

        // Create the page indicator views, then set the initial data
        int itemHeight = (int)Utility.dip2px(mActivity, PAGE_INDICATOR_ITEM_HEIGHT);
        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            PageIndicatorView pageIndicatorView = new PageIndicatorView(mActivity);
            mVerticalPageViews.add(pageIndicatorView);
            // Width and height both use itemHeight, so each indicator is a square of 18 dp
            // converted by Utility.dip2px.
            LinearLayout.LayoutParams paramsVer = new LinearLayout.LayoutParams(itemHeight, itemHeight);

            mVerticalPagesContainer.addView(pageIndicatorView, paramsVer);

            PageIndicatorView horizonIndicatorView = new PageIndicatorView(mActivity);
            mHorizontalPageViews.add(horizonIndicatorView);

            LinearLayout.LayoutParams paramsHor = new LinearLayout.LayoutParams(itemHeight, itemHeight);

            mHorizontalPagesContainer.addView(horizonIndicatorView, paramsHor);
        }

        initData();
    }

    // Init method
    public void initData() {
        mCurrentPage = 0;
        mPageCount = 0;
        // Sets the flag only; the containers' visibility is switched by setIsLandscape alone.
        mIsLandscape = false;

        updateViews(mPageCount, mCurrentPage);
    }

    // Based on page count to set view visible
    public void updateByPageCount(int pageCount) {
        mPageCount = pageCount;
        // Indicators at or past pageCount are GONE, so a count above 16 shows all sixteen and a
        // count of zero or less hides them all. Only the current flag's row changes here.
        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            PageIndicatorView horizonIndicatorView = mHorizontalPageViews.get(i);
            PageIndicatorView verticalIndicatorView = mVerticalPageViews.get(i);

            if (i < mPageCount) {
                if (mIsLandscape) {
                    horizonIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    verticalIndicatorView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIsLandscape) {
                    horizonIndicatorView.setVisibility(View.GONE);
                } else {
                    verticalIndicatorView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Based on page current page to set the page status
    public void updateCurPageView(int curPage) {
        mCurrentPage = curPage;
        PageIndicatorView pageIndicatorView = null;

        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            if (mIsLandscape) {
                pageIndicatorView = mHorizontalPageViews.get(i);
            } else {
                pageIndicatorView  = mVerticalPageViews.get(i);
            }

            // Total number of pages is at most 16
            if (PAGE_INDICATOR_MAX_NUM >= mPageCount) {
                if (curPage == i){
                    pageIndicatorView.setCurNum(i + 1);
                } else {
                    pageIndicatorView.setPageMode(1);
                }
            } else {
               // Over 16 pages, a current page among the first eight keeps its own slot, and from
               // page 8 on the number sits in slot 8. Example: 20 pages with curPage 12 put 13 in
               // the ninth indicator.
               if (PAGE_INDICATOR_MAX_NUM / 2 > curPage) {
                    if (i == curPage) {
                       pageIndicatorView.setCurNum(curPage + 1);
                    } else {
                        pageIndicatorView.setPageMode(1);
                    }
               } else {
                   if (PAGE_INDICATOR_MAX_NUM / 2 == i){
                       pageIndicatorView.setCurNum(curPage + 1);
                   } else {
                       pageIndicatorView.setPageMode(1);
                   }
               }
            }
        }
    }

    // Update page container
    public void updateViews(int pageCount, int currentPage) {
        updateByPageCount(pageCount);
        updateCurPageView(currentPage);
    }


    // Note current page
    public int getCurrentPage() {
        return mCurrentPage;
    }
    public void setCurrentPage(int currentPage) {
        // Stores the value without refreshing any indicator; call updateViews or updateCurPageView
        // to show it.
        this.mCurrentPage = currentPage;
    }



    // Page count
    public int getPageCount() {
        return mPageCount;
    }
    public void setPageCount(int pageCount) {

        // Stores the count without changing any indicator's visibility; updateViews or
        // updateByPageCount applies it.
        mPageCount = pageCount;
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        mIsLandscape = isLandscape;
        if (mIsLandscape) {
            mVerticalPagesContainer.setVisibility(LinearLayout.GONE);
            mHorizontalPagesContainer.setVisibility(LinearLayout.VISIBLE);
        } else {
            mVerticalPagesContainer.setVisibility(LinearLayout.VISIBLE);
            mHorizontalPagesContainer.setVisibility(LinearLayout.GONE);
        }

        // Refresh the indicators
        updateViews(mPageCount, mCurrentPage);
    }
}
