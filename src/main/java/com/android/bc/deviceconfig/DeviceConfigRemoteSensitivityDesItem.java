package com.android.bc.deviceconfig;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Sensitivity;

import java.util.Locale;

/**
 * The summary line of one motion-detection period, built from remote_config_md_descript_item
 * inside the given layout: the period's span, its sensitivity and a fold icon. The page taps the
 * layout to open or close the period's picker and sets the fold icon itself.
 */
public class DeviceConfigRemoteSensitivityDesItem {
    private static final String TAG = "DeviceConfigRemoteSensitivityDesItem";

    private LinearLayout mParentLayout;
    private TextView mTimeTextView;
    private TextView mSensitivityTextView;
    private ImageView mFoldImageView;

    public DeviceConfigRemoteSensitivityDesItem(LinearLayout parentLayout) {
        mParentLayout = parentLayout;
        View contentView = LayoutInflater.from(parentLayout.getContext())
                .inflate(R.layout.remote_config_md_descript_item, parentLayout, false);
        parentLayout.addView(contentView);

        mTimeTextView = (TextView) contentView.findViewById(R.id.channel_listitem_name);
        mSensitivityTextView = (TextView) contentView.findViewById(R.id.channel_listitem_state_descript);
        mFoldImageView = (ImageView) contentView.findViewById(R.id.channel_fold_unfold_imageview);
        // Starts closed; the page changes the icon through getFoldImageView.
        mFoldImageView.setBackgroundResource(R.drawable.list_put_close);
    }

    /**
     * Shows the span as "HH:mm - HH:mm" and the sensitivity with its label.
     */
    public void refreshViews(Sensitivity sensitivity) {
        // A null sensitivity leaves the previous text as it was.
        if (sensitivity == null) {
            return;
        }
        // Locale.US keeps the digits ASCII on any device locale. For example, 8:05 to 17:30 shows
        // "08:05 - 17:30".
        mTimeTextView.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                sensitivity.getStartHour(), sensitivity.getStartMin(),
                sensitivity.getEndHour(), sensitivity.getEndMin()));
        // The value is shown as stored, with no range check. For example, "<label> 25".
        mSensitivityTextView.setText(mParentLayout.getResources()
                .getString(R.string.motion_config_page_sensitivity_item) + " " + sensitivity.getSensitivity());
    }

    /**
     * @return the icon that shows whether the period's picker is open
     */
    public ImageView getFoldImageView() {
        return mFoldImageView;
    }
}
