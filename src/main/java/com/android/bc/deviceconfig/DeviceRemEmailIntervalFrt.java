/*
 * Lets the user pick one of four email intervals for the shared edit device and then returns to
 * the email settings page. findViews binds the navigation bar and four rows, gives each row a
 * numeric value and label, and collects them in mItemLayouts. refreshViews then marks the row
 * whose value equals the edit device's current email interval. Tapping a row writes its value into
 * the edit device's email info, refreshes the marks and replaces this page with
 * DeviceConfigRemoteEmailFragment, passing KEY_IS_WANT_TO_GET_INFO as false. The back button goes
 * to the same page without changing anything, and nothing is sent to the device here.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

public class DeviceRemEmailIntervalFrt extends BaseControlFragment
{
    private static final String TAG = "DeviceRemEmailIntervalFrt";

    private RelativeLayout mNavigationLayout;
    protected Button                mLeftButton;
    protected TextView              mTitle;
    protected Button                mRightButton;

    private RemoteItemLayout mInterval30Layout;
    private RemoteItemLayout mInterval1Layout;
    private RemoteItemLayout mInterval5Layout;
    private RemoteItemLayout mInterval10Layout;

    /**
     * Holds the rows in display order. findViews fills it and refreshViews scans it, so it must be
     * filled before initViews runs.
     */
    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.remote_config_interval_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    /**
     * find views in the fragment
     */
    public void findViews()
    {
        mActivity.setWhichConfigFragmentShow(TAG);
        // navigation bar
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_interval_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.email_interval_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        // Item layout
        mInterval30Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_email_interval_30_item);
        mInterval1Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_email_interval_1_item);
        mInterval5Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_email_interval_5_item);
        mInterval10Layout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_email_interval_10_item);

        // These values are compared against, and written to, the email interval. The click
        // handlers below write the same four numbers, so a change here must be made there too, or
        // the tapped row would not end up marked.
        mInterval30Layout.setValue(3);
        mInterval1Layout.setValue(6);
        mInterval5Layout.setValue(30);
        mInterval10Layout.setValue(60);

        mItemLayouts.add(mInterval30Layout);
        mItemLayouts.add(mInterval1Layout);
        mItemLayouts.add(mInterval5Layout);
        mItemLayouts.add(mInterval10Layout);

        // init item
        for (int i = 0; i < mItemLayouts.size(); i++)
        {
            RemoteItemLayout itemLayout = mItemLayouts.get(i);
            // Each row's label is derived from its value through
            // DeviceRemoteManager.getEmailIntervalString, so the text and the stored value cannot
            // drift apart.
            itemLayout.getTextView().setText(DeviceRemoteManager.getEmailIntervalString(itemLayout.getValue()));
            itemLayout.setItemMode(0);
        }

        initViews();
    }

    public void initViews()
    {
        refreshViews();
        setListener();
    }


    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back leaves the email interval untouched and goes to the same page as a row tap.
                gotoEmailFragment();
            }
        });

        mInterval30Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no edit device the tap does nothing and the page stays open.
                Device device = getTmpDevice();
                if (device != null)
                {
                    device.getDeviceRemoteManager().getEmailInfo().setInterval(3);
                    refreshViews();
                    gotoEmailFragment();
                }
            }
        });

        mInterval1Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Device device = getTmpDevice();
                if (device != null)
                {
                    device.getDeviceRemoteManager().getEmailInfo().setInterval(6);
                    refreshViews();
                    gotoEmailFragment();
                }
            }
        });

        mInterval5Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Device device = getTmpDevice();
                if (device != null)
                {
                    device.getDeviceRemoteManager().getEmailInfo().setInterval(30);
                    refreshViews();
                    gotoEmailFragment();
                }
            }
        });

        mInterval10Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Device device = getTmpDevice();
                if (device != null)
                {
                    device.getDeviceRemoteManager().getEmailInfo().setInterval(60);
                    refreshViews();
                    gotoEmailFragment();
                }
            }
        });
    }

    /**
     * Builds a new email page each time and replaces this one in deviceconfig_fragment_container
     * without a back-stack entry. The page receives KEY_IS_WANT_TO_GET_INFO as false.
     */
    public void gotoEmailFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEmailFragment channelFragement = new DeviceConfigRemoteEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                                    channelFragement,
                                    DeviceConfigRemoteEmailFragment.getClassName());
        fragmentTransaction.commit();
    }

    /**
     * Shows the selection mark only on rows whose value equals the edit device's email interval.
     * For an interval of 30, the third row is marked and the other three are hidden. An interval
     * matching none of 3, 6, 30 or 60 leaves every row unmarked, and with no edit device the marks
     * stay as they are.
     */
    public void refreshViews()
    {
        Device tmpDevice = getTmpDevice();
        if (tmpDevice != null)
        {
            for (int i = 0; i < mItemLayouts.size(); i++)
            {
                RemoteItemLayout itemLayout = mItemLayouts.get(i);
                if (tmpDevice.getDeviceRemoteManager().getEmailInfo().getInterval() == itemLayout.getValue())
                {
                    itemLayout.getSelView().setVisibility(View.VISIBLE);
                }
                else
                {
                    itemLayout.getSelView().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The shared edit device from GlobalAppManager; each use in this class checks it for null.
     */
    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName()
    {
        return TAG;
    }

}
