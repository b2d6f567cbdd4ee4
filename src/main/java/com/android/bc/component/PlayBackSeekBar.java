/*
 * Draws a horizontally scrolling time ruler for recording playback and turns touch gestures into
 * changes of the time it shows. onDraw keeps the current time fixed at the horizontal centre and
 * places everything else relative to it: the date label on top, blocks for recorded files that
 * overlap the visible window, and tick marks with HH : mm labels along a baseline at three
 * quarters of the height. A one-finger drag shifts mCurrentTimeDate and a two-finger pinch changes
 * mScale, stepping between 1-hour, 30-minute and 15-minute tick modes. Both gestures report
 * through an optional IPBSeekBarInterface and trigger a redraw. The pixel-to-second conversions
 * depend on the mode, the scale and the dp base length, and the file lookups scan mFileInfos
 * against the same shared current-time Calendar.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.R;
import com.android.bc.devicemanager.RemoteFileInfo;
import com.android.bc.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p><b>Summary:</b></p>
 * <p>一个时间刻度尺的类</p>
 * <p><b>Description:</b>
 * <ul>
 *     <li>存储一定容量的录像文件</li>
 *     <li>可通过滑动改变时间</li>
 *     <li>可以通过双指缩放改变刻度</li>
 * </ul>
 * </p>
 */
public class PlayBackSeekBar extends View {
    private static final String TAG = "PlayBackSeekBar";

    /**
     * One Paint is shared by every drawing step, so colour, text size and alignment set by one
     * step carry into the next.
     */
    private Paint mPaint;

    //尺子外边距和顶部
    public static final float MARGIN_TOP = 10;
    /**
     * The public size constants in this class are in dp; initViews turns them into pixels with
     * Utility.dip2px.
     */
    public static final float MARGIN_LEFT = 0;

    private float mMarginTop;
    private float mMarginLeft;


    //底部图标
    private RectF mToolbarBg;
    private int mToolbarBgColor;

    //底部时间
    private RectF mCurTimeBg;
    private int mCurTimeBgColor;
    public static final float CURR_TIME_BG_HEIGHT = 26;

    private float mCurTimeBgTop;
    private float mCurTimeBgLeft;
    private float mCurTimeBgHeight;

    /**
     * This is the time under the centre line. Drags change it in place, and setCurrentTimeDate
     * replaces it by reference, so callers holding this object see every change.
     */
    private Calendar mCurrentTimeDate;
    public static final float CURR_TIME_TEXT_SIZE = 13;
    private int mCurTimeTextColor;
    private float mCurTimeTextSize;
    private float mCurTimeTextTop;
    private float mCurTimeTextLeft;
    /**
     * This is recomputed on each draw as half the view width. Every file block and tick is placed
     * as an offset from it.
     */
    private float mCurTimePosition;

    //刻度尺文件标识
    public static final float FILE_VIEW_ITEM_HEIGHT = 8;

    private RectF mFileViewBg;
    private int mFileViewColor;
    private float mFileViewHeight;


    /**
     * This list is read by onDraw and by all the lookups. The drawing loop stops at the first file
     * that starts after the visible window, so the list is expected in ascending start-time order.
     */
    private ArrayList<RemoteFileInfo> mFileInfos;

    //左下标线
    public static final float GRADUATION_ITEM_HEIGHT = 8;
    public static final float GRADUATION_TEXT_SIZE = 8;
    public static final float GRADUATION_TEXT_MARGIN = 8;

    private int mGraduationColor;
    private float mGraduationItemHeight;
    private float mGraduationItemTextMargin;
    private float mGraduationItemTextSize;

    private float mGraduationBottomX;
    /**
     * This is the y of the ruler baseline, set to three quarters of the height. File blocks sit on
     * it and ticks rise from it.
     */
    private float mGraduationBottomY;

    //缩放模式
    private float mScale;

    /**
     * Each mode fixes how many seconds one tick spans: 3600, 1800 or 900.
     */
    public static final int GRADUATION_MODE_1_HOUR = 0x00;
    public static final int GRADUATION_MODE_30_MIN = 0x01;
    public static final int GRADUATION_MODE_15_MIN = 0x02;
    /**
     * At scale 1 one tick is 40 dp in 1-hour mode. The 30-minute mode uses twice this length and
     * the 15-minute mode three times it.
     */
    public static final float BASE_GRADUATION_1_HOUR_LENGTH = 40;
    /**
     * When a pinch pushes mScale past a mode's maximum, the ruler switches to the next finer mode.
     * 15-minute mode has no finer mode, so there it is clamped instead.
     */
    public static final float GRADUATION_1_HOUR_MAX_SCALE = 4.0f;
    public static final float GRADUATION_30_MIN_MAX_SCALE = 3.0f;
    public static final float GRADUATION_15_MIN_MAX_SCALE = 3.0f;
    private int mGraduationMode;


    private float mCurTimeLineLeft;
    private float mCurTimeLineTop;

    private int mCurTimeLineColor;

    public static final int TOUCH_MODE_DRAG = 0;
    public static final int TOUCH_MODE_SCALE = 1;
    public static final int TOUCH_MODE_NONE = 2;

    /**
     * This decides how ACTION_MOVE is read: as a drag, as a pinch, or ignored after a pointer
     * lifts.
     */
    private int mTouchMode;

    /**
     * This holds the x of the last processed event, not the first touch, so each move handles only
     * the newest delta.
     */
    private float mDownX;
    private float mMoveX;

    /**
     * These are the finger spacing and scale at the start of the pinch. mScale is always computed
     * as mOldScale times the current spacing divided by mOldDistance.
     */
    private float mOldDistance;
    private float mNewDistance;
    private float mOldScale;

    //Callback Interface and obj
    public interface IPBSeekBarInterface {
        /**
         * The int results are never read by this view. The seek calls receive the live
         * mCurrentTimeDate object.
         */
        public int seekStart(Calendar startTime);
        public int seekStop(Calendar currentTime);
        public int seekMove(Calendar currentTime);
        public int scaleStart();
        public int scaleEnd();
        public int scaleMove();
    }

    /**
     * This may stay null; every notification point then only logs an error and the gesture still
     * works.
     */
    private IPBSeekBarInterface mSeekDelegate;

    /**
     * This is only stored and returned here; nothing in this class reads it for drawing or touch
     * handling.
     */
    private boolean mIsPlaybackOpen;

    /**
     * Each constructor ends in initViews, so all fields are ready before the first draw.
     */
    public PlayBackSeekBar(Context context) {
        super(context);
        initViews();
    }

    public PlayBackSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayBackSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Calling this again resets the scale, the mode, the touch state and the file list, and gives
     * a fresh current time from Calendar.getInstance.
     */
    public void initViews() {
        //Paint 初始化
        mPaint = new Paint();

        //顶部和左侧外边距
        mMarginTop = Utility.dip2px(getContext(), MARGIN_TOP);
        mMarginLeft = Utility.dip2px(getContext(), MARGIN_LEFT);

        //底部图标
        mToolbarBg = new RectF();
        mToolbarBgColor = getResources().getColor(R.color.transparent);

        //底部时间
        mCurTimeBg = new RectF();
        mCurTimeBgColor = getResources().getColor(R.color.preview_text_bg_color);
        // The time background is placed at the top margin with no extra offset.
        mCurTimeBgTop = mMarginTop + 0;
        mCurTimeBgLeft = mMarginLeft + 0;
        mCurTimeBgHeight = Utility.dip2px(getContext(), CURR_TIME_BG_HEIGHT);
        mCurrentTimeDate = Calendar.getInstance();
        mCurTimeTextColor = getResources().getColor(R.color.white);
        mCurTimeTextSize = Utility.dip2px(getContext(),CURR_TIME_TEXT_SIZE);

        //刻度尺文件标识
        mFileViewColor = getResources().getColor(R.color.preview_text_bg_color);
        mFileViewHeight = Utility.dip2px(getContext(), FILE_VIEW_ITEM_HEIGHT);
        mFileViewBg = new RectF();

        //左下标线
        mGraduationColor = getResources().getColor(R.color.black);
        mGraduationItemHeight = Utility.dip2px(getContext(), GRADUATION_ITEM_HEIGHT);
        mGraduationItemTextMargin = Utility.dip2px(getContext(), GRADUATION_TEXT_MARGIN);
        mGraduationItemTextSize = Utility.dip2px(getContext(), GRADUATION_TEXT_SIZE);

        // The ruler starts in 1-hour mode at its smallest scale.
        mScale = 1.0f;
        mGraduationMode = GRADUATION_MODE_1_HOUR;

        //中间时间线
        mCurTimeLineColor = getResources().getColor(R.color.red);

        mTouchMode = TOUCH_MODE_NONE;

        //Scale
        mOldDistance = 0;
        mNewDistance = 0;
        mOldScale = 0;

        // This starts as an empty list so onDraw and the lookups can iterate before setFileInfos
        // is ever called.
        mFileInfos = new ArrayList<>();

        mIsPlaybackOpen = false;
    }

    /**
     * <p><b>Description:</b></p>
     * <p>刷新刻度尺界面以及相关数据</p>
     * <p><b>Summary:</b></p>
     * <ul>
     *     <li>{@link #onDraw(Canvas canvas)}</li>
     * </ul>
     */
    public void refreshViews() {
        // This only schedules a redraw. Setters such as setFileInfos and setCurrentTimeDate do not
        // redraw on their own, so callers use this afterwards.
        invalidate();
    }

    /**
     * Draws in layers from back to front: background, time label, file blocks, baseline and ticks,
     * then the centre line. Later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //刻度尺宽高
        int width = getWidth();
        int height = getHeight();

        //中间时间线真实位置
        mCurTimePosition = getWidth() / 2.0f;

        //左下坐标线位置
        mGraduationBottomX = mMarginLeft + 0;
        mGraduationBottomY = height * 3 / 4.0f;

        //画带颜色的图标背景
        mPaint.setColor(mToolbarBgColor);
        // mToolbarBg is reused as a scratch rectangle, first for the full background and next for
        // the time strip.
        mToolbarBg.set(0, 0, width, height);
        canvas.drawRect(mToolbarBg, mPaint);

        //画当前时间背景
        mPaint.setColor(mCurTimeBgColor);
        // The strip is inset by the left margin on both sides, so it stays centred.
        mToolbarBg.set(mCurTimeBgLeft, mCurTimeBgTop, width - mCurTimeBgLeft, mCurTimeBgTop + mCurTimeBgHeight);
        canvas.drawRect(mToolbarBg, mPaint);

        //画字体
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mCurTimeTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(mCurTimeTextColor);
        //设置文本内容的placement位置
        mCurTimeTextLeft = width / 2.0f + mMarginLeft;
        float tmpCurTimeTextTop = mCurTimeBgTop + mCurTimeBgHeight / 2.0f;


        String curentTimeString;
        // Chinese locales get the Chinese date string; every other language falls back to the
        // English one.
        if("zh".equals(Locale.getDefault().getLanguage())){
            curentTimeString = Utility.getDateChString(mCurrentTimeDate.getTime());
        } else {
            curentTimeString = Utility.getDateEnString(mCurrentTimeDate.getTime());
        }

        // The vertical centre of the strip is passed to Utility.getDrawTextRealY to get the y used
        // by drawText.
        mCurTimeTextTop = Utility.getDrawTextRealY(mPaint,
                tmpCurTimeTextTop);

        canvas.drawText(curentTimeString, mCurTimeTextLeft, mCurTimeTextTop, mPaint);

        /**以上代码已经完成了刻度尺Bar上顶部背景和当前时间文字绘制**/

        /*以下代码负责在刻度尺Bar上画视频文件块*/
        Calendar theLeftCalendar = (Calendar)mCurrentTimeDate.clone();
        Calendar theRightCalendar = (Calendar)mCurrentTimeDate.clone();
        //算出数据走了一半宽度所用的秒
        int halfWidthSecond = (int)pixToSecond(width / 2);
        // The visible window is the current time plus or minus half the width in seconds. For
        // example, a 400 px view with 40 px per hour at scale 1 gives 200 px, which is 18000 s, so
        // the window spans five hours on each side.
        theLeftCalendar.add(Calendar.SECOND, -halfWidthSecond);
        theRightCalendar.add(Calendar.SECOND, halfWidthSecond);

        for(int i = 0;i < mFileInfos.size();i++) {
            RemoteFileInfo remoteFileItem = mFileInfos.get(i);
            Calendar startFileCalendar = remoteFileItem.getFileStartTime();
            Calendar endFileCalendar = remoteFileItem.getFileEndTime();

            //不在预览范围内
            if(endFileCalendar.before(theLeftCalendar)) {
                continue;
            }

            // Because of this break, files after the first one past the window are skipped without
            // being checked.
            if(startFileCalendar.after(theRightCalendar)) {
                break;
            }

            Calendar startDrawFileTime;
            Calendar endDrawFileTime;

            // Each file is clipped to the window so its block never extends past either edge.
            if(startFileCalendar.before(theLeftCalendar)) {
                startDrawFileTime = (Calendar) theLeftCalendar.clone();
            } else {
                startDrawFileTime = (Calendar) startFileCalendar.clone();
            }

            if(endFileCalendar.after(theRightCalendar)) {
                endDrawFileTime = (Calendar) theRightCalendar.clone();
            } else {
                endDrawFileTime = (Calendar) endFileCalendar.clone();
            }

            long startMilSec = startDrawFileTime.getTimeInMillis();
            long endMilSec = endDrawFileTime.getTimeInMillis();
            long curentMilSec = mCurrentTimeDate.getTimeInMillis();

            // Both distances are truncated to whole seconds. For example, with 1/90 px per second,
            // a clipped start 1800 s before the current time lands 20 px left of centre.
            float startDis = secondTopix((int)((curentMilSec - startMilSec) / 1000));
            float fileDis = secondTopix((int)((endMilSec - startMilSec) / 1000));
            float startX = mCurTimePosition - startDis;
            float endX = startX + fileDis;

            drawFileView(canvas, mPaint, startX, endX);
        }

        /**以上代码已经完成刻度尺Bar上视频文件块的绘制**/

        /*以下代码负责在刻度尺Bar上画时间刻度*/
        mPaint.setColor(mGraduationColor);
        // The baseline is drawn with the tick colour, which stays in the paint for the tick loops
        // that follow.
        canvas.drawLine(mGraduationBottomX, mGraduationBottomY, width - mGraduationBottomX, mGraduationBottomY, mPaint);
        // This is the on-screen length of one tick at the current scale. The counts below divide
        // the visible half-widths by it.
        float graduationLength = getGraduationLengthByMode(mGraduationMode);
        //Calendar总的秒数
        int totalSec = Utility.getCalendarTotalSeconds(mCurrentTimeDate);
        //Mode刻度所代表的秒数
        int graduationSecond = getGraduationSecondByMode(mGraduationMode);
        //在当前真实时间线左边有多少秒
        int beforeCurTimeSecond = totalSec % graduationSecond;
        //在当前真实时间线左边有多少距离
        float beforeCurDis = secondTopix(beforeCurTimeSecond);
        //需要画多少个在时间线后边的刻度
        int beforeCount = (int) ((mCurTimePosition - beforeCurDis) / graduationLength);
        //需要画多少个在时间线前边的刻度
        int afterCount = (int)((width / 2 + beforeCurDis) / graduationLength);

        // The loop is worked from the centre outwards. For example, with 3600 s ticks and totalSec
        // 37200, the remainder is 1200, so tick 0 sits 1200 s left of centre and each further tick
        // is one graduationLength and 3600 s earlier.
        for(int i = 0;i < beforeCount + 1;i++) {
            float itemPosition = mCurTimePosition - beforeCurDis - i * graduationLength;
            Calendar tmpCalendar = (Calendar)mCurrentTimeDate.clone();
            tmpCalendar.add(Calendar.SECOND,-beforeCurTimeSecond - graduationSecond * i);
            String itemString = calendarFormatHourAndMinString(tmpCalendar);
            drawGraduationItem(canvas, mPaint, itemPosition, mGraduationBottomY, itemString);
        }

        // Counting starts at 1 because the tick at offset zero was already drawn by the left-hand
        // loop.
        for(int i = 1;i < afterCount + 1;i++) {
            float itemPosition = mCurTimePosition - beforeCurDis + i * graduationLength;
            Calendar tmpCalendar = (Calendar)mCurrentTimeDate.clone();
            tmpCalendar.add(Calendar.SECOND,-beforeCurTimeSecond + graduationSecond * i);
            String itemString = calendarFormatHourAndMinString(tmpCalendar);
            drawGraduationItem(canvas, mPaint, itemPosition, mGraduationBottomY, itemString);
        }

        //以下代码负责在刻度尺中间画竖线
        mPaint.setColor(mCurTimeLineColor);
        // The red line runs from the baseline up to the bottom of the time strip and marks the
        // current time.
        mCurTimeLineLeft = mCurTimePosition;
        mCurTimeLineTop = mGraduationBottomY;
        float curTimeEndTop = mCurTimeBgTop + mCurTimeBgHeight;
        canvas.drawLine(mCurTimeLineLeft, mCurTimeLineTop, mCurTimeLineLeft, curTimeEndTop, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so second-finger down and up events match the POINTER
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts as a drag and reports the time before any movement.
                mDownX = event.getX();
                mTouchMode = TOUCH_MODE_DRAG;
                //通知开始拖动，传入当前时间
                if(null != mSeekDelegate) {
                    mSeekDelegate.seekStart(mCurrentTimeDate);
                } else {
                    Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(mTouchMode == TOUCH_MODE_DRAG) {
                    mMoveX = event.getX();
                    float dMoveX = mMoveX - mDownX;
                    // For example, with 40 px per hour at scale 1, one pixel is 90 s, so a 10 px
                    // move to the right sets the time back by 900 s. Any fraction of a second is
                    // dropped by the int cast, but mDownX still advances.
                    float dMoveSecond = pixToSecond(dMoveX);
                    //更新down值
                    mDownX = mMoveX;
                    //向右拖动时间后退，向左拖动时间前进
                    mCurrentTimeDate.add(Calendar.SECOND,-(int)dMoveSecond);
                    //通知拖动中的当前时间
                    if(null != mSeekDelegate) {
                        mSeekDelegate.seekMove(mCurrentTimeDate);
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }
                    invalidate();
                } else if(TOUCH_MODE_SCALE == mTouchMode) {
                    // Pinch scale is measured against the finger distance and scale captured at
                    // ACTION_POINTER_DOWN, or at the last zoom into a finer mode.
                    mNewDistance = Utility.spacingTwoPoint(event);
                    //得到缩放倍数
                    float newScale = mNewDistance / mOldDistance;
                    //得到新的scale
                    mScale = mOldScale * newScale;
                    //更新缩放界限，是否需要切换模式
                    if(GRADUATION_MODE_1_HOUR == mGraduationMode) {
                        // Below the smallest scale both values are pinned to 1, so pinching in
                        // further has no effect.
                        if(1.0f > mScale) {
                            mScale = 1.0f;
                            mOldScale = 1.0f;
                        } else if(GRADUATION_1_HOUR_MAX_SCALE < mScale) {
                            // The switch keeps the on-screen size unchanged: at scale 4 an hour is
                            // 160 dp, and in 30-minute mode at scale 1 each 80 dp tick also gives
                            // 160 dp per hour. The pinch baseline is reset to the current spacing
                            // so the ratio restarts at 1.
                            mScale = 1.0f;
                            mOldScale = 1.0f;
                            mOldDistance = mNewDistance;
                            mGraduationMode = GRADUATION_MODE_30_MIN;
                        }
                    } else if(GRADUATION_MODE_30_MIN == mGraduationMode) {
                        if(1.0f > mScale) {
                            // Zooming out returns to the coarser mode at its maximum scale, which
                            // again gives 160 dp per hour. mOldDistance is not reset here.
                            mScale = GRADUATION_1_HOUR_MAX_SCALE;
                            mOldScale = GRADUATION_1_HOUR_MAX_SCALE;
                            mGraduationMode = GRADUATION_MODE_1_HOUR;
                        } else if(GRADUATION_30_MIN_MAX_SCALE < mScale) {
                            // The same continuity holds here: at scale 3 half an hour is 240 dp,
                            // which equals two 120 dp quarter-hour ticks at scale 1.
                            mScale = 1.0f;
                            mOldScale = 1.0f;
                            mOldDistance = mNewDistance;
                            mGraduationMode = GRADUATION_MODE_15_MIN;
                        }
                    } else if(GRADUATION_MODE_15_MIN == mGraduationMode) {
                        if(1.0f > mScale) {
                            // Dropping below 1 returns to 30-minute mode at scale 3, so an hour
                            // stays at 480 dp.
                            mScale = GRADUATION_30_MIN_MAX_SCALE;
                            mOldScale = GRADUATION_30_MIN_MAX_SCALE;
                            mGraduationMode = GRADUATION_MODE_30_MIN;
                        } else if(GRADUATION_15_MIN_MAX_SCALE < mScale) {
                            // The finest mode has no next step, so the scale is held at its
                            // maximum while mOldScale keeps its value.
                            mScale = GRADUATION_15_MIN_MAX_SCALE;
                        }
                    }

                    //invalidate
                    invalidate();
                }else if(TOUCH_MODE_NONE == mTouchMode) {

                }

                break;
            // seekStop fires only for a drag still in progress. After a pinch, the pointer-up has
            // already cleared the mode, so lifting the last finger reports nothing.
            case MotionEvent.ACTION_UP:
                if(mTouchMode == TOUCH_MODE_DRAG) {
                    if(null != mSeekDelegate) {
                        mSeekDelegate.seekStop(mCurrentTimeDate);
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }
                }
                // Resetting here makes any move events before the next ACTION_DOWN get ignored.
                mTouchMode = PlayBackSeekBar.TOUCH_MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger captures the pinch baseline from the current scale, so zooming
                // continues from where it is.
                mOldDistance = Utility.spacingTwoPoint(event);
                mOldScale = mScale;
                mTouchMode = PlayBackSeekBar.TOUCH_MODE_SCALE;
                if(PlayBackSeekBar.TOUCH_MODE_SCALE == mTouchMode) {
                    if(null != mSeekDelegate) {
                        mSeekDelegate.scaleStart();
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }

                }
                break;
            // When one of two fingers lifts, the gesture does not fall back to dragging. Moves are
            // ignored until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                if(PlayBackSeekBar.TOUCH_MODE_SCALE == mTouchMode) {
                    if(null != mSeekDelegate) {
                        mSeekDelegate.scaleEnd();
                    } else {
                        Log.e(TAG, "(onTouchEvent) --- mSeekDelegate is null");
                    }

                }
                mTouchMode = PlayBackSeekBar.TOUCH_MODE_NONE;
                break;
            default:
                break;
        }
        return true;//返回false，view会把这个事件分发到它的父view
    }

    /**
     * 把calendar的时和分格式化成字符串
     * @param calendar
     * @return
     */
    public String calendarFormatHourAndMinString(Calendar calendar) {
        // A null calendar yields an empty label instead of throwing.
        String timeString = "";
        if(null == calendar) {
            Log.e(TAG, "(calendarFormatHourAndMinString) --- calendar is null");
        } else {
            // Uses 24-hour time with spaces around the colon, such as "09 : 30", formatted in the
            // default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH : mm");
            timeString = dateFormat.format(calendar.getTime());
        }
        return timeString;
    }

    /**
     * 画录像文件视图
     * @param canvas
     * @param paint
     * @param startX
     * @param endX
     */
    public void drawFileView(Canvas canvas, Paint paint, float startX, float endX) {
        if(null == canvas || null == paint) {
            Log.d(TAG, "(drawFileView) --- canvas is null");
        } else {
            paint.setColor(mFileViewColor);
            // The block stands on the baseline with the fixed file-view height, spanning startX to
            // endX.
            float fileTop = mGraduationBottomY - mFileViewHeight;
            float fileLeft = startX;
            mFileViewBg.set(fileLeft, fileTop, endX, mGraduationBottomY);
            canvas.drawRect(mFileViewBg, paint);
        }
    }

    /**
     * 画刻度
     * @param canvas
     * @param paint
     * @param itemX
     * @param itemY
     * @param itemText
     */
    public void drawGraduationItem(Canvas canvas, Paint paint, float itemX, float itemY, String itemText) {
        if(null == canvas || null == paint) {
            Log.d(TAG, "(drawGraduationItem) --- canvas is null");
        } else {
            // This overwrites the shared paint's text size. onDraw sets the time text size again
            // on each pass, before drawing the label.
            paint.setTextSize(mGraduationItemTextSize);
            float endY = itemY - mGraduationItemHeight;
            float textY = endY - mGraduationItemTextMargin;
            // The tick rises from the baseline. The label sits one margin above the tick's top and
            // is centred on it by the CENTER alignment left in the paint.
            canvas.drawLine(itemX, itemY, itemX, endY, paint);
            canvas.drawText(itemText, itemX ,textY ,paint);
        }
    }

    /**
     * 根据mode给出Scale为1时的itemLength
     * @return
     */
    public float getBaseItemLengthByMode(int graduationMode) {
        float baseItemLength = 0;
        float graduationOneHourLength = Utility.dip2px(getContext(), BASE_GRADUATION_1_HOUR_LENGTH);
        // For example, 40 dp becomes 80 dp for 30-minute ticks and 120 dp for 15-minute ticks. An
        // unknown mode returns 0.
        float graduation30MinLength = graduationOneHourLength * 2;
        float graduation15MinLength = graduationOneHourLength * 3;
        switch (graduationMode) {
            case GRADUATION_MODE_1_HOUR:
                baseItemLength = graduationOneHourLength;
                break;
            case GRADUATION_MODE_30_MIN:
                baseItemLength = graduation30MinLength;
                break;
            case GRADUATION_MODE_15_MIN:
                baseItemLength = graduation15MinLength;
                break;
            default:
                Log.e(TAG, "(getBaseItemLengthByMode) --- GraduationMode error");
                break;
        }
        return baseItemLength;
    }

    /**
     * 根据mode和scale给出刻度的length
     * @return
     */
    public float getGraduationLengthByMode(int graduationMode) {
        float baseLength = getBaseItemLengthByMode(graduationMode);
        // The result is the base length times the current mScale.
        return mScale * baseLength;
    }

    /**
     * 根据mode给出刻度表示的时间秒数
     * @param graduationMode
     * @return
     */
    public int getGraduationSecondByMode(int graduationMode) {
        int modeSecond = 0;
        switch (graduationMode) {
            case GRADUATION_MODE_1_HOUR:
                // An unknown mode returns 0. mGraduationMode is only ever set to one of the three
                // constants in this class.
                modeSecond = 60 * 60;
                break;
            case GRADUATION_MODE_30_MIN:
                modeSecond = 30 * 60;
                break;
            case GRADUATION_MODE_15_MIN:
                modeSecond = 15 * 60;
                break;
            default:
                Log.e(TAG, "(getGraduationSecondByMode) --- GraduationMode error");
                break;
        }
        return modeSecond;
    }

    /**
     * 把一秒钟转换成像素
     * @return
     */
    public float oneSecondToPix() {
        float baseItemLength = getBaseItemLengthByMode(mGraduationMode);
        int graduationSecond = getGraduationSecondByMode(mGraduationMode);
        float itemLength = baseItemLength * mScale;
        // For example, a 40 px base at scale 2 in 1-hour mode gives 80 / 3600, about 0.022 px per
        // second.
        return itemLength / graduationSecond;
    }

    /**
     * 计算把一个像素转化成秒
     * @return
     */
    public float onePixToSecond() {
        float baseItemLength = getBaseItemLengthByMode(mGraduationMode);
        int graduationSecond = getGraduationSecondByMode(mGraduationMode);
        float itemLength = baseItemLength * mScale;
        // This is the inverse of oneSecondToPix: the same example gives 3600 / 80 = 45 s per
        // pixel.
        return graduationSecond / itemLength;
    }

    /**
     * 计算秒数等于多少像素
     * @param second
     * @return
     */
    public float secondTopix(int second) {
        // The second count is taken as an int, so callers truncate durations before converting.
        return second * oneSecondToPix();
    }

    /**
     * 计算把像素转为秒
     * @param pix
     * @return
     */
    public float pixToSecond(float pix) {
        // The result can be fractional or negative; the sign follows pix.
        return onePixToSecond() * pix;
    }

    /**
     * 给出原始的的calendar和文件信息列表返回是calendar的文件在文件信息列表中的index，如果不在，返回-1，失败也返回-1
     *
     * @param calendar
     * @param remoteFileInfos
     * @return
     */
    public int getFileIndexByTime(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        // Both ends of a file's range are inclusive, and the first matching file in list order
        // wins.
        int fileIndex = -1;
        if(null == calendar || null == remoteFileInfos) {
            Log.e(TAG, "(getFileIndexByTime) --- calendar is null");
        } else {
            for(int i = 0;i < remoteFileInfos.size();i++) {
                RemoteFileInfo fileItem = remoteFileInfos.get(i);
                Calendar startFileTime = fileItem.getFileStartTime();
                Calendar endFileTime = fileItem.getFileEndTime();
                if(calendar.compareTo(startFileTime) >= 0 && calendar.compareTo(endFileTime) <= 0) {
                    fileIndex = i;
                    break;
                }
            }
        }
        return fileIndex;
    }

    /**
     * 取currentTime所在的文件，不在文件列表中返回null
     * @return
     */
    public RemoteFileInfo getCurrentTimeFileInfo() {
        // This returns the stored list element itself, not a copy.
        RemoteFileInfo remoteFileInfo = null;
        int index = getFileIndexByTime(mCurrentTimeDate, mFileInfos);
        if(-1 != index) {
            remoteFileInfo = mFileInfos.get(index);
        }
        return remoteFileInfo;
    }

    /**
     * 获取playback cmd时需要的RemoteFileInfo对象
     *
     * @return
     */
    public RemoteFileInfo getPlaybackFileInfo() {
        // This can move mCurrentTimeDate. If the current time also falls inside the next file,
        // playback switches to that file.
        RemoteFileInfo remoteFileInfo = null;
        int index = getFileIndexByTime(mCurrentTimeDate, mFileInfos);
        if(-1 != index) {
            //有当前的文件
            RemoteFileInfo curFileInfo = mFileInfos.get(index);
            //检测下一个是否连着
            int nextIndex = index + 1;
            // The next file is looked up only when Utility.isInList accepts the index for the list
            // size.
            if(Utility.isInList(nextIndex, mFileInfos.size())) {
                remoteFileInfo = mFileInfos.get(nextIndex);
                remoteFileInfo.getFileStartTime();
                Calendar curEndTime = curFileInfo.getFileEndTime();
                if(curFileInfo.isTimeInFile(mCurrentTimeDate)) {
                    //取curEndTime，判断连关系
                    if(remoteFileInfo.isTimeInFile(mCurrentTimeDate)) {
                        //连着的，把当前时间（currentTime）指到endfile时间
                        long dxTime = (curEndTime.getTimeInMillis() - mCurrentTimeDate.getTimeInMillis()) / 1000;
                        // For example, if the current file ends at 10:10:00 and the current time
                        // is 10:09:45, dxTime is 15 and adding 16 moves the time to 10:10:01.
                        mCurrentTimeDate.add(Calendar.SECOND, (int)(dxTime + 1));
                        return remoteFileInfo;
                    }
                }
            }

            remoteFileInfo = curFileInfo;
        }
        return remoteFileInfo;
    }

    /**
     * 判断calendar是否在当前文件列表中
     * @param calendar
     * @param remoteFileInfos
     * @return
     */
    public boolean getIsInFileList(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        boolean isInFileList = false;
        if(null == calendar || null == remoteFileInfos) {
            Log.e(TAG, "(getIsInFileList) --- calendar is null");
        } else {
            // This is true exactly when getFileIndexByTime finds a containing file.
            isInFileList = -1 == getFileIndexByTime(calendar, remoteFileInfos) ? false : true;
        }
        return isInFileList;
    }

    /**
     * 给出原始的的calendar和文件信息列表返回是calendar的下一个文件在文件信息列表中的index，如果没有，返回-1，失败也返回-1
     *
     * @param calendar
     * @param remoteFileInfos
     * @return
     */
    public int getNextFile(Calendar calendar, ArrayList<RemoteFileInfo> remoteFileInfos) {
        int nextFileIndex = -1;
        if(null == calendar || null == remoteFileInfos) {
            Log.e(TAG, "(getNextFile) --- calendar is null");
        } else {
            // Inside a file, the next file is simply the following index. In a gap, it is the
            // first file that starts strictly after the time.
            int fileIndex = getFileIndexByTime(calendar, remoteFileInfos);
            if(-1 == fileIndex) {
                // The first start found after the time counts as the next one, which relies on the
                // list being in start order.
                for(int i = 0;i < remoteFileInfos.size();i++) {
                    RemoteFileInfo fileItem = remoteFileInfos.get(i);
                    Calendar startFileTime = fileItem.getFileStartTime();
                    if(startFileTime.after(calendar)) {
                        nextFileIndex = i;
                        break;
                    }
                }
            } else {
                int tmpIndex = fileIndex + 1;
                // The last file has no next file, so this gives -1.
                if(tmpIndex >= remoteFileInfos.size()) {
                    nextFileIndex = -1;
                } else {
                    nextFileIndex = tmpIndex;
                }
            }
        }
        return nextFileIndex;
    }

    /**
     * 取currentTime的下个文件，没有就返回null
     * @return
     */
    public RemoteFileInfo getNextFileFileInfo() {
        // A null result means there is no later file, or the list is empty.
        RemoteFileInfo remoteFileInfo = null;
        int index = getNextFile(mCurrentTimeDate, mFileInfos);
        if(-1 != index) {
            remoteFileInfo = mFileInfos.get(index);
        }
        return remoteFileInfo;
    }

    /**
     * 取calendar的文件列表里面当前的文件对象，如果不在，返回null
     * @return
     */
    public RemoteFileInfo getFileInfoByCalendar(Calendar calendar) {
        // This uses the same inclusive match as getFileIndexByTime, but it always searches
        // mFileInfos.
        RemoteFileInfo remoteFileInfo = null;

        if(null == calendar) {
            Log.e(TAG, "(getFileInfoByCalendar) --- calendar is null");
        } else {
            for(int i = 0;i < mFileInfos.size();i++) {
                RemoteFileInfo item = mFileInfos.get(i);
                Calendar startCalendar = item.getFileStartTime();
                Calendar endCalendar = item.getFileEndTime();
                if(calendar.compareTo(startCalendar) >= 0 && calendar.compareTo(endCalendar) <= 0) {
                    // It returns item.clone() instead of the stored element.
                    remoteFileInfo = (RemoteFileInfo) item.clone();
                    break;
                }
            }
        }
        return remoteFileInfo;
    }

    /**
     * 注册callback
     */
    public void setIPBSeekBarInterface(IPBSeekBarInterface seekBarInterface) {
        // Passing null removes the callback; later notifications are then only logged.
        mSeekDelegate = seekBarInterface;
    }

    public ArrayList<RemoteFileInfo> getmFileInfos() {
        // This returns the live list, so changes made through it affect what is drawn and looked
        // up.
        return mFileInfos;
    }

    public void setFileInfos(ArrayList<RemoteFileInfo> fileInfos) {
        // Null empties the list currently held, in place. Otherwise the caller's list is kept by
        // reference, without copying.
        if(null == fileInfos) {
            mFileInfos.clear();
        } else {
            mFileInfos = fileInfos;
        }
    }

    public Calendar getCurrentTimeDate() {
        // This returns the same object that drags and getPlaybackFileInfo modify.
        return mCurrentTimeDate;
    }

    public void setCurrentTimeDate(Calendar currentTimeDate) {
        // Null is ignored, so the previous time stays. Any other Calendar is stored by reference
        // and is modified by later drags.
        if(null != currentTimeDate) {
            mCurrentTimeDate = currentTimeDate;
        }
    }

    public boolean isIsPlaybackOpen() {
        return mIsPlaybackOpen;
    }

    public void setIsPlaybackOpen(boolean isPlaybackOpen) {
        // This stores a flag that is only read back through isIsPlaybackOpen.
        mIsPlaybackOpen = isPlaybackOpen;
    }
}
