package com.android.bc.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Vertical picker that shows the labels of a NumericWheelAdapter around a centre band. The item in
 * the band is the current item. The user drags or flings the labels; when the movement ends the
 * wheel snaps to the nearest item and tells its OnWheelScrollListeners. A cyclic wheel goes round
 * from the last item to the first; a non-cyclic one stops at either end.
 */
public class WheelView extends View {
    private static final String TAG = "WheelView";

    /** Items shown at once: the current one and two on either side. */
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    private static final int PADDING_DP = 8;
    private static final int SNAP_DURATION = 200;

    private static final int CURRENT_TEXT_COLOR = 0xFF000000;
    private static final int ITEM_TEXT_COLOR = 0xFF808080;
    private static final int BAND_COLOR = 0x3300A0E0;
    private static final int BAND_LINE_COLOR = 0xFF00A0E0;

    private NumericWheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private boolean mIsCyclic = false;

    /**
     * How far the labels are moved from the rest position of the current item, in pixels. Positive
     * moves them down, toward the earlier items. It stays within one item height: each full item
     * moves the current item instead.
     */
    private int mScrollingOffset = 0;
    private boolean mIsScrolling = false;
    private boolean mIsSnapping = false;
    private int mLastScrollerY;
    /** The part of a pixel that a drag moved but doScroll could not take yet. */
    private float mDragRemainder = 0;

    private Paint mItemPaint;
    private Paint mCurrentPaint;
    private Paint mBandPaint;
    private Paint mBandLinePaint;
    private int mItemHeight;
    private int mPadding;

    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    private ArrayList<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());

        mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemPaint.setTextSize(textSize);
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mItemPaint.setColor(ITEM_TEXT_COLOR);

        mCurrentPaint = new Paint(mItemPaint);
        mCurrentPaint.setColor(CURRENT_TEXT_COLOR);
        mCurrentPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mBandPaint = new Paint();
        mBandPaint.setColor(BAND_COLOR);
        mBandLinePaint = new Paint();
        mBandLinePaint.setColor(BAND_LINE_COLOR);

        // A row is twice the text size. For example, 18sp at density 2 gives 36 px text and 72 px
        // rows.
        mItemHeight = (int) (textSize * 2);

        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new WheelGestureListener());
    }

    /**
     * Replaces the items. The current item is kept when the new adapter has it, otherwise it moves
     * to the new last item.
     */
    public void setAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        // For example, if item 30 was current and the new adapter has 28 items, item 27 becomes
        // current. With no items it becomes 0.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(count - 1, 0);
        }
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves the wheel to index at once and stops any movement, without telling the listeners. A
     * cyclic wheel wraps an index outside the items; a non-cyclic one takes the nearest end.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        if (mIsCyclic) {
            // The wrap also works for negative indexes: -1 with 12 items gives 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.min(Math.max(index, 0), count - 1);
        }
        // A running fling or snap is stopped so that it cannot move the wheel off the new item.
        mScroller.forceFinished(true);
        mIsSnapping = false;
        mScrollingOffset = 0;
        mCurrentItem = index;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        int count = getItemsCount();
        if (count > 0) {
            // Numbers grow with the index, so the widest label is the first or the last one.
            textWidth = (int) Math.max(mCurrentPaint.measureText(mAdapter.getItem(0)),
                    mCurrentPaint.measureText(mAdapter.getItem(count - 1)));
        }
        int width = resolveSize(textWidth + 2 * mPadding + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        // The height holds five rows; with 72 px rows that is 360 px plus padding.
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        int half = mItemHeight / 2;

        canvas.drawRect(0, centerY - half, getWidth(), centerY + half, mBandPaint);
        canvas.drawRect(0, centerY - half, getWidth(), centerY - half + 2, mBandLinePaint);
        canvas.drawRect(0, centerY + half - 2, getWidth(), centerY + half, mBandLinePaint);

        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        Paint.FontMetrics fm = mItemPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres each label vertically on
        // its row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // One more row on each side than fits, so labels entering the view are drawn too.
        int rows = centerY / mItemHeight + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = mCurrentItem + i;
            if (mIsCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String label = mAdapter.getItem(index);
            if (label == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollingOffset;
            // The current item is drawn bold only while it is less than half a row from the band.
            Paint paint = (i == 0 && Math.abs(mScrollingOffset) < half) ? mCurrentPaint : mItemPaint;
            canvas.drawText(label, centerX, y + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves touches to other views.
        if (!isEnabled() || getItemsCount() <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A wheel inside a scrolling parent keeps the drag for itself.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScroller.isFinished()) {
            // Released without a fling: settle on the nearest item.
            snapToItem();
        }
        // ACTION_UP is always reported as handled, so the wheel receives the whole gesture.
        return handled || action == MotionEvent.ACTION_UP;
    }

    /**
     * Moves the labels by delta pixels, turning every full item height into a change of the
     * current item. A non-cyclic wheel does not move past its first or last item.
     *
     * @return true when a non-cyclic wheel was stopped at an end
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count <= 0) {
            return false;
        }
        boolean isStopped = false;
        mScrollingOffset += delta;
        // Integer division truncates toward zero, which keeps the offset within one row either
        // way. For example, an offset of 150 with 72 px rows gives 2 steps: the current item goes
        // back two and 6 px remain.
        int steps = mScrollingOffset / mItemHeight;
        int pos = mCurrentItem - steps;
        if (mIsCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // A non-cyclic wheel takes only the steps that reach the end item.
            steps = mCurrentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = mCurrentItem - count + 1;
            pos = count - 1;
        }
        mCurrentItem = pos;
        mScrollingOffset -= steps * mItemHeight;
        if (!mIsCyclic) {
            // Any pull past the first or last item is dropped rather than drawn.
            if ((mCurrentItem == 0 && mScrollingOffset > 0)
                    || (mCurrentItem == count - 1 && mScrollingOffset < 0)) {
                mScrollingOffset = 0;
                isStopped = true;
            }
        }
        invalidate();
        return isStopped;
    }

    private void startScrolling() {
        if (!mIsScrolling) {
            mIsScrolling = true;
            for (int i = 0; i < mScrollingListeners.size(); i++) {
                mScrollingListeners.get(i).onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrolling) {
            mIsScrolling = false;
            for (int i = 0; i < mScrollingListeners.size(); i++) {
                mScrollingListeners.get(i).onScrollingFinished(this);
            }
        }
    }

    /**
     * Animates the labels to the rest position of the nearest item; the listeners hear of the end
     * when the animation is over.
     */
    private void snapToItem() {
        int half = mItemHeight / 2;
        int target = 0;
        // For example, with 72 px rows an offset of 40 is past half (36). The wheel animates 32 px
        // to a full row, which doScroll turns into the previous item with no offset.
        if (mScrollingOffset > half) {
            target = mItemHeight;
        } else if (mScrollingOffset < -half) {
            target = -mItemHeight;
        }
        int distance = target - mScrollingOffset;
        if (distance == 0) {
            mIsSnapping = false;
            finishScrolling();
            return;
        }
        mIsSnapping = true;
        // The scroller starts from 0, so each frame's getCurrY minus the last value is the
        // movement to apply.
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        // The animation starts on the next message rather than inside the touch handling.
        post(mScrollRunnable);
    }

    /**
     * Steps the Scroller of a fling or a snap, one frame a time. A finished fling is followed by a
     * snap; a finished snap ends the scrolling.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                int delta = y - mLastScrollerY;
                mLastScrollerY = y;
                boolean isStopped = false;
                if (delta != 0) {
                    isStopped = doScroll(delta);
                }
                // A fling that hits an end of a non-cyclic wheel is abandoned here and falls
                // through to the snap.
                if (!mIsSnapping && isStopped) {
                    mScroller.forceFinished(true);
                } else if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            if (mIsSnapping) {
                // The snap lands on a whole item, so no offset is left over.
                mIsSnapping = false;
                mScrollingOffset = 0;
                invalidate();
                finishScrolling();
            } else {
                snapToItem();
            }
        }
    };

    private class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling or snap; the wheel then follows the finger.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
                // A queued frame of the old animation is removed, so it cannot start a snap under
                // the finger.
                removeCallbacks(mScrollRunnable);
                mIsSnapping = false;
            }
            mDragRemainder = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // GestureDetector gives distanceY as the old y minus the new y, so it is negated to
            // make a downward drag positive.
            float distance = mDragRemainder - distanceY;
            int pixels = (int) distance;
            // The fraction is kept for the next drag event. For example, two moves of 0.6 give 1
            // px, with 0.2 carried over.
            mDragRemainder = distance - pixels;
            doScroll(pixels);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            mIsSnapping = false;
            mLastScrollerY = 0;
            // The fling limits are wide enough that the scroller never stops at them. The ends of
            // a non-cyclic wheel are kept by doScroll.
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            post(mScrollRunnable);
            return true;
        }
    }
}
