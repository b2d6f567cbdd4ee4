/*
 * Keeps five wheels and one Sensitivity object in step, in both directions. The constructor
 * inflates and adds the picker, binds the scroll listeners, turns the wheels to the object's
 * values and then hides the picker. When a start or end wheel stops, both wheels of that pair are
 * read and written together; when the sensitivity wheel stops, its index is shifted up by
 * SENSITIVITY_MIN. Changes made to the object from outside reach the wheels only when
 * updateViewsBySensitivity is called.
 */
package com.android.bc.deviceconfig;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.bc.R;
import com.android.bc.calendar.NumericWheelAdapter;
import com.android.bc.calendar.OnWheelScrollListener;
import com.android.bc.calendar.WheelView;
import com.android.bc.devicemanager.Sensitivity;

/**
 * The picker of one motion-detection period, built from remote_config_sensitivity_picker inside
 * the given layout: wheels for the start hour and minute, the end hour and minute, and the
 * sensitivity. The picker starts hidden. When a wheel comes to rest its value is written into the
 * Sensitivity, and the interface is told which part changed, so the page can keep the periods
 * back to back.
 */
public class DeviceConfigRemoteSensitivitySelItem {
    private static final String TAG = "DeviceConfigRemoteSensitivitySelItem";

    /** Lowest and highest sensitivity offered; Sensitivity starts at 1. */
    private static final int SENSITIVITY_MIN = 1;
    /**
     * The sensitivity wheel lists SENSITIVITY_MIN to SENSITIVITY_MAX, so its item index is the
     * value minus SENSITIVITY_MIN: index 0 is 1, index 49 is 50.
     */
    private static final int SENSITIVITY_MAX = 50;

    private Sensitivity mSensitivity;
    private LinearLayout mParentLayout;
    /**
     * Set only by showView and hideView; a visibility change made to the parent layout elsewhere
     * is not reflected here.
     */
    private Boolean mIsShow = false;

    private WheelView mStartHourWheel;
    private WheelView mStartMinWheel;
    private WheelView mEndHourWheel;
    private WheelView mEndMinWheel;
    private WheelView mSensitivityWheel;

    /**
     * Optional; while it is null, wheel stops still write into mSensitivity but no one is told.
     */
    private ISensitivityInterface mSensitivityInterface;

    public interface ISensitivityInterface {
        /** The start time was picked and written into sensitivity. */
        void startSelAction(Sensitivity sensitivity);

        /** The sensitivity value was picked and written into sensitivity. */
        void sensitivtySelAction(Sensitivity sensitivity);

        /** The end time was picked and written into sensitivity. */
        void endSelAction(Sensitivity sensitivity);
    }

    public DeviceConfigRemoteSensitivitySelItem(Sensitivity sensitivity, LinearLayout parentLayout) {
        mSensitivity = sensitivity;
        mParentLayout = parentLayout;
        findViews();
        setListener();
        // Runs before hideView, so the picker opens on the object's values the first time it is
        // shown.
        updateViewsBySensitivity();
        hideView();
    }

    private void findViews() {
        View contentView = LayoutInflater.from(mParentLayout.getContext())
                .inflate(R.layout.remote_config_sensitivity_picker, mParentLayout, false);
        mParentLayout.addView(contentView);

        mStartHourWheel = (WheelView) contentView.findViewById(R.id.remote_md_sensitivity_start_hour);
        mStartMinWheel = (WheelView) contentView.findViewById(R.id.remote_md_sensitivity_start_min);
        mEndHourWheel = (WheelView) contentView.findViewById(R.id.remote_md_sensitivity_end_hour);
        mEndMinWheel = (WheelView) contentView.findViewById(R.id.remote_md_sensitivity_end_min);
        mSensitivityWheel = (WheelView) contentView.findViewById(R.id.remote_md_sensitivity_sensitivity);

        // The hour and minute adapters start at 0, so an item index equals the hour or minute it
        // shows: index 7 on an hour wheel reads 07.
        mStartHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mStartMinWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mEndHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mEndMinWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mSensitivityWheel.setAdapter(new NumericWheelAdapter(SENSITIVITY_MIN, SENSITIVITY_MAX));
    }

    private void setListener() {
        // One listener serves both start wheels; whichever stops, hour and minute are both read,
        // so stopping the minute wheel also re-writes the current hour.
        OnWheelScrollListener startListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // With no Sensitivity set the wheel move is dropped and the interface is not
                // called.
                if (mSensitivity == null) {
                    return;
                }
                mSensitivity.setStartHour(mStartHourWheel.getCurrentItem());
                mSensitivity.setStartMin(mStartMinWheel.getCurrentItem());
                if (mSensitivityInterface != null) {
                    mSensitivityInterface.startSelAction(mSensitivity);
                }
            }
        };
        mStartHourWheel.addScrollingListener(startListener);
        mStartMinWheel.addScrollingListener(startListener);

        OnWheelScrollListener endListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (mSensitivity == null) {
                    return;
                }
                // Written as shown; nothing here checks that the end comes after the start.
                mSensitivity.setEndHour(mEndHourWheel.getCurrentItem());
                mSensitivity.setEndMin(mEndMinWheel.getCurrentItem());
                if (mSensitivityInterface != null) {
                    mSensitivityInterface.endSelAction(mSensitivity);
                }
            }
        };
        mEndHourWheel.addScrollingListener(endListener);
        mEndMinWheel.addScrollingListener(endListener);

        mSensitivityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (mSensitivity == null) {
                    return;
                }
                // Turns the index back into a value: index 0 gives 1, index 49 gives 50.
                mSensitivity.setSensitivity(mSensitivityWheel.getCurrentItem() + SENSITIVITY_MIN);
                if (mSensitivityInterface != null) {
                    mSensitivityInterface.sensitivtySelAction(mSensitivity);
                }
            }
        });
    }

    /**
     * Turns the wheels to the values of the current Sensitivity.
     */
    public void updateViewsBySensitivity() {
        if (mSensitivity == null) {
            return;
        }
        mStartHourWheel.setCurrentItem(mSensitivity.getStartHour());
        mStartMinWheel.setCurrentItem(mSensitivity.getStartMin());
        mEndHourWheel.setCurrentItem(mSensitivity.getEndHour());
        mEndMinWheel.setCurrentItem(mSensitivity.getEndMin());
        // The inverse of the sensitivity listener's mapping; a stored value outside 1 to 50 gives
        // an index outside 0 to 49.
        mSensitivityWheel.setCurrentItem(mSensitivity.getSensitivity() - SENSITIVITY_MIN);
    }

    /**
     * Holds sensitivity itself, not a copy; the wheels follow it at the next
     * updateViewsBySensitivity.
     */
    public void setSensitiviyInfo(Sensitivity sensitivity) {
        mSensitivity = sensitivity;
    }

    public Sensitivity getSensitiviyInfo() {
        return mSensitivity;
    }

    public void setSensitivityInterface(ISensitivityInterface sensitivityInterface) {
        mSensitivityInterface = sensitivityInterface;
    }

    public Boolean getIsShow() {
        return mIsShow;
    }

    public void showView() {
        // Changes the visibility of the whole parent layout given to the constructor, not only the
        // inflated picker, so anything else in that layout shows and hides with it.
        mParentLayout.setVisibility(View.VISIBLE);
        mIsShow = true;
    }

    public void hideView() {
        mParentLayout.setVisibility(View.GONE);
        mIsShow = false;
    }
}
