/*
 * Arranges live-view cells (LiveFrameLayout) into grids on the pages of a ScrollPageView and
 * forwards their touch, zoom and page events to an IPlayerDelegate. The constructor finds the
 * container and pager in the activity, attaches the page listener, then initPlayer sets default
 * state and builds the views. Each rebuild (updateViewsByScreenMode) resizes the page list and the
 * cell list to match the channel count and screen mode, empties every page, places each cell with
 * RelativeLayout rules, installs a new adapter, then restores the selection and the page that
 * shows it. The inner callback classes read the shared mScreenMode, mScaleMode and
 * mLiveFrameLayouts to decide whether to pass events on.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseFrameLayout;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.ScrollPageView;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class PreviewPlayer {
    private static String TAG           = "PreviewPlayer";

    /* app activity */
    private Activity mActivity;

    /* parentView */
    private RelativeLayout mLivePlayerContainer;

    /* viewpage view */
    private ArrayList<RelativeLayout> mPageViews;

    /**
     * Every cell across all pages, in grid order; a cell's position here is the index given to
     * setIndex and reported to the delegate.
     */
    private ArrayList<LiveFrameLayout> mLiveFrameLayouts;
    /* live scroll view */
    private ScrollPageView mScrollView;
    /* scroll view adapter */
    private LivePageAdapter mLivePageAdapter;

    /* live play scale mode */
    private int mScaleMode;

    /* channel count */
    private int mChannelCount;

    /* selected index */
    private int mCurSelIndex;

    /* is full screen */
    private boolean mIsLandscape;
    /* MaxScreenMode */
    private int mMaxScreenMode;
    /* ScreenMode */
    private int mScreenMode;

    /* player delegate */
    private IPlayerDelegate mPlayerDelegate;

    /**
     * Order matters: findViews creates the lists and finds mScrollView, which setListener and
     * initPlayer both use.
     */
    public PreviewPlayer(Context context) {
        findViews(context);
        setListener();
        initPlayer();
    }

    public void findViews(Context context) {
        mActivity = (Activity) context;

         /* create data */
        mLiveFrameLayouts = new ArrayList<LiveFrameLayout>();
        mPageViews = new ArrayList<RelativeLayout>();
        /* live play parent view */
        mLivePlayerContainer = (RelativeLayout)mActivity.findViewById(R.id.player_preview_container);
        /* live play view pager */
        mScrollView = (ScrollPageView)mActivity.findViewById(R.id.preview_liveviewgroup_container);
        mScrollView.setLiveScrollDelegate(new scrollLayoutImplements());
        /* set default player scale mode */
        mScaleMode = 0;
    }

    public void initPlayer() {
        setChannelCount(1);
        setCurSelIndex(0);
        setIsLandscape(false);
        setMaxScreenMode(3);
        setScreenMode(0);
        updateViewsByScreenMode(getChannelCount(), mScreenMode);
        resetPlayerViews();
    }

    public void setListener() {
        mScrollView.setOnPageChangeListener(new ScrollViewChangeListener());
    }

    /**
     * Grows or trims the page list to Utility.getPageCount; extra pages are new empty
     * RelativeLayouts.
     */
    public void updatePageViewsByChannelCount(int channelCount, int screenMode) {
        int oldCount = mPageViews.size();
        int newPageCount = Utility.getPageCount(channelCount, screenMode);
        int dCount = newPageCount - oldCount;
        if(dCount > 0) {
            for(int i = 0; i < dCount; i++) {
                //construct new view
                RelativeLayout relativelayout = new RelativeLayout(mActivity);
                mPageViews.add(relativelayout);
            }
        }else {
            // Removes from the end so earlier indexes stay valid: with 5 pages and 3 needed,
            // dCount is -2, startIndex 4, endIndex 2, so pages 4 and 3 go.
            int startIndex = mPageViews.size()-1;
            int endIndex = startIndex + dCount;
            for(int i = startIndex; i > endIndex; i--) {
                //remove old view
                RelativeLayout relativeLayout = mPageViews.get(i);
                // Pages are emptied before being dropped so their cells are detached and can be
                // added to another page, since a View with a parent cannot be added again.
                relativeLayout.removeAllViews();
                mPageViews.remove(i);
            }
        }
    }

    /**
     * Keeps one cell per grid slot across all pages (see getMaxLiveViewCount); new cells are
     * appended, surplus ones removed from the end.
     */
    public void updateLiveViewsByChannelCount(int channelCount, int newScreenMode){
        int newViewsCount = getMaxLiveViewCount(channelCount, newScreenMode);
        int oldCount = mLiveFrameLayouts.size();
        int dCount = newViewsCount - oldCount;
        if(dCount > 0) {
            for(int i = 0; i < dCount; i++) {
                //construct new view
                LiveFrameLayout liveFrameLayout = new LiveFrameLayout(mActivity);
                // Ids start at 200 plus the position, so each cell has a distinct id for the
                // RIGHT_OF and BELOW rules that anchor later cells to earlier ones.
                liveFrameLayout.setId(200 + oldCount + i);
                liveFrameLayout.setOnPlayerTouchDelegate(new LiveFrameImplement());
                liveFrameLayout.setIndex(mLiveFrameLayouts.size());
                mLiveFrameLayouts.add(liveFrameLayout);
            }
        }else {
            // With 8 cells and 4 needed, dCount is -4 and i runs 7, 6, 5, 4 (stops at 3).
            for(int i = oldCount-1; i > oldCount-1+dCount; i--) {
                mLiveFrameLayouts.remove(i);
            }
        }
    }


    /**
     * Rebuilds from the stored channel count and screen mode; setChannelCount and setScreenMode do
     * not rebuild, so call this after them.
     */
    public void resetPlayerViews() {
        updateViewsByScreenMode(mChannelCount, mScreenMode);
    }

    private void updateViewsByScreenMode(int channelCount, int screenMode) {
        /* adapt pageviews size by channel size */
        updatePageViewsByChannelCount(channelCount, screenMode);
        /* adapt mLiveFrameLayouts size by screenmode */
        updateLiveViewsByChannelCount(channelCount, screenMode);
        /* clear PageView */
        for(int  i = 0; i < mPageViews.size(); i++) {
            RelativeLayout pageItem = mPageViews.get(i);
            pageItem.removeAllViews();
        }

        int pageCount = Utility.getPageCount(channelCount, screenMode);
        int itemHeight = getLiveHeight(mIsLandscape, screenMode);
        int itemWidth = getLiveWidth(mIsLandscape, screenMode);
        // row is used both as cells per row (width and colIndex) and as the number of rows (height
        // and container height).
        int row = Utility.getRowByScreenMode(screenMode);
        for(int j = 0; j < pageCount; j++){
            RelativeLayout pageItem = mPageViews.get(j);
            /* add LiveFrameLayout to RelayivieLayout */
            for(int k = (Utility.getPageSize(screenMode)*j); k < Utility.getPageSize(screenMode)*(j+1); k++) {

                RelativeLayout.LayoutParams liveParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // On the first page with row 2, k = 3 gives colIndex 1 and rowIndex 1, so the cell
                // gets 2-pixel left and top gaps and sits right of cell 2 and below cell 1.
                int colIndex = k%row;
                int rowIndex = k/row;
                if(mScreenMode != 0) {
                    if(rowIndex == 0) {                             /* 第一行 */
                        if(colIndex == 0) {                         /* 最左边 */
                            liveParams.setMargins(0, 0, 0, 0);
                        }else {                                     /* 其他列 */
                            liveParams.setMargins(2, 0, 0, 0);
                            liveParams.addRule(RelativeLayout.RIGHT_OF, mLiveFrameLayouts.get(k-1).getId());
                        }
                    }else {                                       /* 非第一行 */
                        if(rowIndex != 0 && colIndex == 0){       /* 第一列 */
                            liveParams.setMargins(0, 2, 0, 0);
                            liveParams.addRule(RelativeLayout.BELOW, mLiveFrameLayouts.get(k-row).getId());
                        }else if(rowIndex != 0 && colIndex != 0) {/* 非第一列 */
                            liveParams.setMargins(2, 2, 0, 0);
                            liveParams.addRule(RelativeLayout.RIGHT_OF, mLiveFrameLayouts.get(k-1).getId());
                            liveParams.addRule(RelativeLayout.BELOW, mLiveFrameLayouts.get(k-row).getId());
                        }
                    }
                }else {
                    // In screen mode 0 the cells are placed side by side, each right of the
                    // previous one, with no gaps; cell 0 needs no rule.
                    liveParams.setMargins(0, 0, 0, 0);
                    if(k != 0) {
                        liveParams.addRule(RelativeLayout.RIGHT_OF, mLiveFrameLayouts.get(k-1).getId());
                    }
                }

                LiveFrameLayout item = mLiveFrameLayouts.get(k);
                // Slots past the channel count are padding and show the no-channel text with the
                // reconnect view visible.
                if(k >= channelCount) {
                    item.setDescriptionText(R.string.live_player_cell_no_channel);
                    item.setReConnectedVisible(true);
                }

                if(3 == mScreenMode) {
                    FrameLayout.LayoutParams replayParams = (FrameLayout.LayoutParams)item.getReconnectView().getLayoutParams();
                    // In screen mode 3 the reconnect view becomes a square half the cell height,
                    // truncated to int: itemHeight 201 gives 100 by 100.
                    int rePlayHeight = (int)(itemHeight * 0.5f);
                    replayParams.height = rePlayHeight;
                    replayParams.width = rePlayHeight;
                }

                item.recoverView();
                pageItem.addView(item, liveParams);
            }
            // The container is sized to the full grid height, row times the row height; the value
            // is the same for every page, and it is not set when pageCount is 0.
            mLivePlayerContainer.getLayoutParams().height = (row*itemHeight);
        }
        // A new adapter is created on each rebuild so the pager reflects the resized page list.
        mLivePageAdapter = new LivePageAdapter(mActivity, mPageViews);
        mScrollView.setAdapter(mLivePageAdapter);
        // Reapplies the selection highlight to the rebuilt cells; an index no longer below the
        // channel count is ignored by setCurSelIndex and left unchanged.
        setCurSelIndex(mCurSelIndex);
        int currentPage = Utility.getSelViewPageIndex(mCurSelIndex, mScreenMode);
        mScrollView.setCurrentItem(currentPage);
    }

    /**
     * The last page is padded out to a full page: for example 3 pages of 4 slots gives 12 cells.
     */
    public int getMaxLiveViewCount(int channelCount, int screenMode) {
        return Utility.getPageCount(channelCount, screenMode)*Utility.getPageSize(screenMode);
    }

    private int getLiveWidth(boolean isLandscape, int screenMode)  {
        /* width */
        int width = 0;
        int row = Utility.getRowByScreenMode(screenMode);
        // A zero row count would divide by zero, so 0 is returned and logged instead.
        if(row == 0) {
            Log.e(TAG, "(getLiveWidth) --- row is zero");
        }else {
            int screenWidth = GlobalApplication.getInstance().getScreenWidth();
            // Integer division: a 1080-pixel screen with row 2 gives 540 per cell.
            width = screenWidth/row;
        }
        return width;
    }
    /*
    * 获得LiveFrameLayout高度
    * return 为行高
    * */
    private int getLiveHeight(boolean isLandscape, int screenMode) {
        /* height */
        int height = 0;
        int row = Utility.getRowByScreenMode(screenMode);
        if(row == 0) {
            Log.e(TAG, "(getLiveHeight) --- row is zero");
        }else {
            int screenHeight = GlobalApplication.getInstance().getScreenHeight();
            // Landscape splits the whole screen height; portrait splits the application's player
            // height, e.g. 600 with row 3 gives 200.
            if(isLandscape) {//横屏时
                height = screenHeight / row;
            }else {
                height = GlobalApplication.getInstance().getPlayerHeight()/row;
            }
        }
        return height;
    }

    /*
    * @brief get current live frame layout index in the live padge
    * @param liveFrameLayout 当前层对象
    * @param frameList 当前各层数组
    * */
    public int getLayoutIndex(LiveFrameLayout liveFrameLayout, ArrayList<LiveFrameLayout> frameList) {
        /* position*/
        int index = -1;
        // Linear search by equals, returning the first match's position, or -1 when not found or
        // when either argument is null.
        if((liveFrameLayout != null) && (frameList != null)) {
            for(int i = 0; i < frameList.size(); i++) {
                if(liveFrameLayout.equals(frameList.get(i))) {
                    index = i;
                    break;
                }
            }
        }else {
            Log.e(TAG, "(getLayoutIndex) --- liveFrameLayout is null");
        }
        return index;
    }

    /*
    * 返回当前播放模式状态
    * */
    public int getScaleMode() {
        return mScaleMode;
    }

    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
    }

    public RelativeLayout getLivePlayerContainer() {
        return mLivePlayerContainer;
    }

    public ScrollPageView getScrollView() {
        return mScrollView;
    }

    public ArrayList<LiveFrameLayout> getLiveFrameLayouts() {
        return mLiveFrameLayouts;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public void setChannelCount(int channelCount) {
        mChannelCount = channelCount;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     * Unlike the other setters, this one rebuilds the views at once, since cell heights depend on
     * orientation.
     */
    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
        resetPlayerViews();

    }

    public int getMaxScreenMode() {
        return mMaxScreenMode;
    }

    public void setMaxScreenMode(int maxScreenMode) {
        mMaxScreenMode = maxScreenMode;
    }

    public int getCurSelIndex() {
        return mCurSelIndex;
    }

    public void setCurSelIndex(int curSelIndex) {
        // Rejects indexes outside 0 to mChannelCount-1 silently, so the channel count must be set
        // before selecting.
        if(curSelIndex < 0 || curSelIndex >= mChannelCount) {
            return;
        }

        mCurSelIndex = curSelIndex;
        for(int i = 0; i < mLiveFrameLayouts.size(); i++) {
            if(mCurSelIndex == i) {
                // In screen mode 0 no cell is highlighted, even the selected one; in other modes
                // only the selected cell is.
                if(mScreenMode == 0) {
                    mLiveFrameLayouts.get(i).setSelected(false);
                }else {
                    mLiveFrameLayouts.get(i).setSelected(true);
                }
            }else {
                mLiveFrameLayouts.get(i).setSelected(false);
            }
        }
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    public void setScreenMode(int screenMode) {
        mScreenMode = screenMode;
    }

    public void setPlayerDelegate(IPlayerDelegate delegate) {
        mPlayerDelegate = delegate;
    }

    /**
     * Cell callbacks report the cell's position in mLiveFrameLayouts, which is -1 when the cell
     * was not found; onViewChange reports a page index instead.
     */
    public interface IPlayerDelegate {
        public void liveLayoutDidSingleClick(int index, MotionEvent event);
        public void liveLayoutDidDoubleClick(int index, MotionEvent event);
        public void liveLayoutOutScale(int index);
        public void reconnectViewClick(int index, View reconnectView);
        public void scrollLayoutZoomIn();
        public void scrollLayoutZoomOut();
        public void onViewChange(int index);
    }

    /*
    *@brief 用于回调LiveFrameLayout里面的操作事件
    * */
    public class LiveFrameImplement implements BaseFrameLayout.IPlayerFrameTouchDelegate {

        @Override
        public void liveLayoutDidSingleClick(View layout, MotionEvent event) {
            // Without a delegate the click is only logged; with one, it is passed on even when the
            // index is -1.
            if(mPlayerDelegate != null) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout)layout;
                int index = getLayoutIndex(liveFrameLayout, mLiveFrameLayouts);
                if(-1 == index) {
                    Log.e(TAG, "(liveLayoutDidSingleClick) --- not found layout");
                }
                mPlayerDelegate.liveLayoutDidSingleClick(index, event);
            }else {
                Log.d(TAG, "(liveLayoutDidSingleClick) --- mPlayerDelegate is null");
            }
        }

        @Override
        public void liveLayoutDidDoubleClick(View layout, MotionEvent event) {
            // In scale mode 1 a double-click only restores the cell's view and is not passed to
            // the delegate.
            if(1 == mScaleMode) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout)layout;
                liveFrameLayout.recoverView();
            }else {
                if(mPlayerDelegate != null) {
                    LiveFrameLayout liveFrameLayout = (LiveFrameLayout)layout;
                    int index = getLayoutIndex(liveFrameLayout, mLiveFrameLayouts);
                    if(-1 == index) {
                        Log.e(TAG, "(liveLayoutDidDoubleClick) --- not found layout");
                    }
                    mPlayerDelegate.liveLayoutDidDoubleClick(index, event);
                }else {
                    Log.d(TAG, "(liveLayoutDidDoubleClick) --- mPlayerDelegate is null");
                }
            }
        }

        @Override
        public void liveLayoutOutScale(View layout) {
            if(mPlayerDelegate != null) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout)layout;
                int index = getLayoutIndex(liveFrameLayout, mLiveFrameLayouts);
                if(-1 == index) {
                    Log.e(TAG, "(liveLayoutOutScale) --- not found layout");
                }
                mPlayerDelegate.liveLayoutOutScale(index);
            }else {
                Log.d(TAG, "(liveLayoutOutScale) --- mPlayerDelegate is null");
            }
        }

        @Override
        public void reconnectViewClick(View layout, View reconnectView) {
            if(mPlayerDelegate != null) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout)layout;
                int index = getLayoutIndex(liveFrameLayout, mLiveFrameLayouts);
                if(-1 == index) {
                    Log.e(TAG, "(liveLayoutOutScale) --- not found layout");
                }
                mPlayerDelegate.reconnectViewClick(index, reconnectView);
            }else {
                Log.d(TAG, "(liveLayoutOutScale) --- mPlayerDelegate is null");
            }
        }

        @Override
        public Boolean isViewCanTouch() {
            // Cell touches are allowed only in screen mode 0.
            Boolean isCanTouch = false;
            if(mScreenMode == 0) {
                isCanTouch = true;
            }else {
                isCanTouch = false;
            }
            return isCanTouch;
        }
    }

    /*
    * @用于回调swipescrllviewpager页面手势
    *  */
    public class scrollLayoutImplements implements ScrollPageView.ILiveScrollDelegate {

        @Override
        public void scrollLayoutZoomIn() {
            if(mPlayerDelegate != null) {
                mPlayerDelegate.scrollLayoutZoomIn();
            }else {
                Log.d(TAG, "(scrollLayoutZoomIn) --- mPlayerDelegate is null");
            }
        }

        @Override
        public void scrollLayoutZoomOut() {
            if(mPlayerDelegate != null) {
                mPlayerDelegate.scrollLayoutZoomOut();
            }else {
                Log.d(TAG, "(scrollLayoutZoomOut) --- mPlayerDelegate is null");
            }
        }

        @Override
        public Boolean isCanScroll() {
            // Page swiping is allowed only while the scale mode is 0.
            Boolean isCanScroll =false;
            if(mScaleMode == 0) {
                isCanScroll = true;
            }else {
                isCanScroll = false;
            }
            return isCanScroll;
        }
    }

    public class ScrollViewChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the index of the page most recently selected.
         */
        int scrollEndPageIndex = 0;

        @Override
        public void onPageScrollStateChanged(int status) {
            // The known scroll states do nothing; only an unknown state is logged.
            switch (status)
            {
                case ViewPager.SCROLL_STATE_IDLE:
                    // 滑动结束
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:// 手指按下滑动
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:// 正在打开后者关闭Page
                    break;

                default:
                    Log.e(TAG, "(onPageScrollStateChanged) --- not found status");
                    break;
            }
        }

        @Override
        public void onPageScrolled(int currentIndex, float offsetPercent, int offsetPix) {
        }

        @Override
        public void onPageSelected(int index) {
            // The pager's page index, not a cell index, is what reaches onViewChange.
            scrollEndPageIndex = index;
            if(mPlayerDelegate != null) {
                mPlayerDelegate.onViewChange(scrollEndPageIndex);
            }else {
                Log.d(TAG, "(scrollLayoutZoomIn) --- mPlayerDelegate is null");
            }
        }
    }

}
