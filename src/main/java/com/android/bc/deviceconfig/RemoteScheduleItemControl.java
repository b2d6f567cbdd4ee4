package com.android.bc.deviceconfig;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

import java.util.ArrayList;

/**
 * One day's row of the motion-detection schedule, built from remote_config_schedule_item inside
 * the given layout. The head shows the day name, an "all" box and a "copy to" button; when the
 * row is selected, the 24 hour cells of remote_config_schedul_time_item are shown below it. A tap
 * on an hour toggles that hour; a tap on "all" sets or clears the whole day. The row keeps the
 * hour flags and tells its listener; the detector itself is written by the listener.
 */
public class RemoteScheduleItemControl {
    private static final String TAG = "RemoteScheduleItemControl";

    private static final int HOURS = 24;

    /**
     * Index i of this array is hour i of mTimeSelList. Its length must equal HOURS, or findViews
     * throws.
     */
    private static final int[] HOUR_IDS = {
            R.id.remote_schedule_hour_0, R.id.remote_schedule_hour_1, R.id.remote_schedule_hour_2,
            R.id.remote_schedule_hour_3, R.id.remote_schedule_hour_4, R.id.remote_schedule_hour_5,
            R.id.remote_schedule_hour_6, R.id.remote_schedule_hour_7, R.id.remote_schedule_hour_8,
            R.id.remote_schedule_hour_9, R.id.remote_schedule_hour_10, R.id.remote_schedule_hour_11,
            R.id.remote_schedule_hour_12, R.id.remote_schedule_hour_13, R.id.remote_schedule_hour_14,
            R.id.remote_schedule_hour_15, R.id.remote_schedule_hour_16, R.id.remote_schedule_hour_17,
            R.id.remote_schedule_hour_18, R.id.remote_schedule_hour_19, R.id.remote_schedule_hour_20,
            R.id.remote_schedule_hour_21, R.id.remote_schedule_hour_22, R.id.remote_schedule_hour_23
    };

    private LinearLayout mParentLayout;
    private int mLayoutIndex;
    /**
     * Boxed: a null here would throw when refreshViews unboxes it. Only setIsLeftSel changes it,
     * so the page selects rows.
     */
    private Boolean mIsLeftSel = false;
    /** One flag per hour, true when detection is on in that hour. Always 24 entries. */
    private ArrayList<Boolean> mTimeSelList = new ArrayList<Boolean>();

    private RelativeLayout mItemContentLayout;
    private ImageView mFoldImageView;
    private TextView mLeftTextView;
    private View mCenterLayout;
    private ImageView mCenterIcon;
    private View mRightLayout;
    private View mTimeLayout;
    /**
     * Filled by findViews in HOUR_IDS order, so mHourViews[i] is hour i.
     */
    private TextView[] mHourViews = new TextView[HOURS];

    private ScheduleItemControlListener mScheduleItemControlListener;

    public interface ScheduleItemControlListener {
        /** "copy to" was tapped on the row layouIndex. */
        void rightButtonClick(int layouIndex);

        /** The hour hourIndex of the row layouIndex was toggled; isSel is its new state. */
        void hourItemClick(int layouIndex, int hourIndex, Boolean isSel);

        /** "all" was tapped; isSel is the new state of all 24 hours of the row layouIndex. */
        void centerButtonClick(int layouIndex, Boolean isSel);
    }

    /**
     * @param parentLayout the day's empty layout in the page
     * @param layoutIndex the day, 0 for Sunday to 6 for Saturday, handed back to the listener
     */
    public RemoteScheduleItemControl(LinearLayout parentLayout, int layoutIndex) {
        mParentLayout = parentLayout;
        mLayoutIndex = layoutIndex;
        // Must come before findViews and refreshViews: refreshViews reads all 24 entries and would
        // throw on an empty list.
        for (int i = 0; i < HOURS; i++) {
            mTimeSelList.add(false);
        }
        findViews();
        setListener();
        refreshViews();
    }

    private void findViews() {
        // With attachToRoot false, inflate returns the row itself rather than the parent, and
        // still uses the parent's layout params; addView then attaches it.
        View contentView = LayoutInflater.from(mParentLayout.getContext())
                .inflate(R.layout.remote_config_schedule_item, mParentLayout, false);
        mParentLayout.addView(contentView);

        mItemContentLayout = (RelativeLayout) contentView.findViewById(R.id.remote_schedule_content_layout);
        mFoldImageView = (ImageView) contentView.findViewById(R.id.remote_schedule_item_icon_image);
        mLeftTextView = (TextView) contentView.findViewById(R.id.remote_schedule_icon_textview);
        mCenterLayout = contentView.findViewById(R.id.remote_schedule_center_layout);
        mCenterIcon = (ImageView) contentView.findViewById(R.id.remote_schedule_center_icon);
        mRightLayout = contentView.findViewById(R.id.remote_schedule_right_layout);
        mTimeLayout = contentView.findViewById(R.id.remote_config_md_schedule_time);
        for (int i = 0; i < HOURS; i++) {
            // Looked up inside the time layout only, so the ids need to be unique only there.
            mHourViews[i] = (TextView) mTimeLayout.findViewById(HOUR_IDS[i]);
        }
    }

    private void setListener() {
        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing.
                if (mScheduleItemControlListener != null) {
                    mScheduleItemControlListener.rightButtonClick(mLayoutIndex);
                }
            }
        });

        mCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full day is cleared; any other day is filled.
                Boolean isSel = !getIsAllSel();
                for (int i = 0; i < HOURS; i++) {
                    mTimeSelList.set(i, isSel);
                }
                // The view shows the new state before the listener runs.
                refreshViews();
                if (mScheduleItemControlListener != null) {
                    mScheduleItemControlListener.centerButtonClick(mLayoutIndex, isSel);
                }
            }
        });

        for (int i = 0; i < HOURS; i++) {
            // The loop variable cannot be captured, so each cell keeps its own final copy of its
            // hour.
            final int hourIndex = i;
            mHourViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries must never be null, or this unboxing throws; this applies to values
                    // set through getTimeSelList too.
                    Boolean isSel = !mTimeSelList.get(hourIndex);
                    mTimeSelList.set(hourIndex, isSel);
                    refreshViews();
                    if (mScheduleItemControlListener != null) {
                        mScheduleItemControlListener.hourItemClick(mLayoutIndex, hourIndex, isSel);
                    }
                }
            });
        }
    }

    /**
     * True only when all 24 flags are set, which makes the "all" box clear the day.
     */
    private Boolean getIsAllSel() {
        for (int i = 0; i < HOURS; i++) {
            if (!mTimeSelList.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws the row from the selection flag and the hour flags: the hour cells are shown only
     * on the selected row, and the "all" box is full, empty or half full.
     */
    public void refreshViews() {
        // For example, 24 set hours give a full box, 0 an empty one, and 5 a half one.
        int selCount = 0;
        for (int i = 0; i < HOURS; i++) {
            if (mTimeSelList.get(i)) {
                selCount++;
                mHourViews[i].setBackgroundResource(R.drawable.remote_config_hour_item_sel);
            } else {
                mHourViews[i].setBackgroundResource(R.drawable.remote_config_hour_item);
            }
        }

        if (selCount == HOURS) {
            mCenterIcon.setBackgroundResource(R.drawable.list_box_full);
        } else if (selCount == 0) {
            mCenterIcon.setBackgroundResource(R.drawable.list_box_empty);
        } else {
            mCenterIcon.setBackgroundResource(R.drawable.list_box_half);
        }

        if (mIsLeftSel) {
            mTimeLayout.setVisibility(View.VISIBLE);
            mFoldImageView.setBackgroundResource(R.drawable.list_put_open);
        } else {
            mTimeLayout.setVisibility(View.GONE);
            mFoldImageView.setBackgroundResource(R.drawable.list_put_close);
        }
    }

    /**
     * @return the day name's text view
     */
    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public Boolean getIsLeftSel() {
        return mIsLeftSel;
    }

    /**
     * Marks the row selected (unfolded) or not; shown by the next refreshViews.
     */
    public void setIsLeftSel(Boolean isLeftSel) {
        // Does not redraw; call refreshViews afterwards.
        mIsLeftSel = isLeftSel;
    }

    /**
     * @return the 24 hour flags, index 0 for 00:00-01:00; the caller may set entries and then
     *         call refreshViews
     */
    public ArrayList<Boolean> getTimeSelList() {
        // This is the row's own list, not a copy. Keep it at 24 entries, since refreshViews reads
        // indices 0 to 23.
        return mTimeSelList;
    }

    /**
     * @return the row's head, which the page makes clickable to select the row
     */
    public RelativeLayout getItemContentLayout() {
        return mItemContentLayout;
    }

    public void setScheduleItemControlListener(ScheduleItemControlListener listener) {
        // May be null; taps still change and redraw the row.
        mScheduleItemControlListener = listener;
    }
}
