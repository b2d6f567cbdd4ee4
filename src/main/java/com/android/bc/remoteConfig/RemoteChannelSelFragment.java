/*
 * Lets the user pick a channel during remote config, then returns to the config fragment chosen by
 * the mode argument. It works on a clone of the global edit channel, so the global channel changes
 * only when a row is picked. On a pick the clone becomes the global edit channel, and the caller
 * is reopened with a get-info flag set to true. The left button returns with the flag set to
 * false.
 */
package com.android.bc.remoteConfig;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteEncodeFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteMDFragement;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * Remote config channel select fragment
 */
public class RemoteChannelSelFragment extends BaseControlFragment
{
    private static final String TAG = "RemoteChannelSelFragment";

    private RemoteChannelSelPageLayout mPageLayout;

    private Channel mSelChannel;

    /**
     * Chooses the fragment that backToFragment opens; it is read from the arguments and falls back
     * to the OSD mode.
     */
    private int mMode;

    /**
     * Values stored under KEY_CHANNEL_SEL_MODE by the caller and matched in backToFragment.
     */
    public static final int CHANNEL_SEL_MODE_OSD = 0x00;
    public static final int CHANNEL_SEL_MODE_ENCODE = 0x01;
    public static final int CHANNEL_SEL_MODE_MD = 0x02;


//============================================================================
// Life Cycle
//============================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is only inflated here; the page layout is looked up through the activity in
        // findViews.
        return inflater.inflate(R.layout.remote_config_channel_sel_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The page layout is found through the activity, so setup waits until the activity has
        // been created.
        findViews();
    }


    public void findViews()
    {
        // Reports this fragment as the shown config fragment, under the same TAG that getClassName
        // returns.
        mActivity.setWhichConfigFragmentShow(TAG);

        mPageLayout = (RemoteChannelSelPageLayout)
                mActivity.findViewById(R.id.remote_config_channel_sel_page);
        mPageLayout.setDelegate(new ChannelSelPageImplement());

        // A clone, so marking rows here does not change the global edit channel until itemClick
        // stores a new one.
        mSelChannel = (Channel) GlobalAppManager.getInstance().getEditChannel().clone();

        mPageLayout.updateListDate(mSelChannel);

        try
        {
            // A missing key gives 0, which is the OSD mode. If there are no arguments, the call
            // throws and the catch also falls back to OSD.
            mMode = this.getArguments().getInt(RemoteChannelSelFragment.KEY_CHANNEL_SEL_MODE);
        }
        catch (Exception e)
        {
            mMode = CHANNEL_SEL_MODE_OSD;
            e.printStackTrace();
        }
    }


//============================================================================
// Listener
//============================================================================

    private class ChannelSelPageImplement implements RemoteChannelSelPageLayout.IRemoteChannelSelPageDelegate
    {
        @Override
        public void leftButtonClick(View v)
        {
            backToFragment(false, mMode);
        }


        @Override
        public void itemClick(View v, int position)
        {
            // The device is fetched from GlobalAppManager by the clone's device id, so the picked
            // channel comes from the managed device's current list.
            Device glDevice = GlobalAppManager.getInstance()
                    .getDeviceByDeviceID(mSelChannel.getDeviceId());
            if (glDevice == null)
            {
                Log.e(TAG, "(itemClick) --- glDevice is null");
                return;
            }

            Channel selChannel = glDevice.getChannelAtPosition(position);
            if (selChannel == null)
            {
                Log.e(TAG, "(itemClick) --- selChannel is null");
                return;
            }
            // Stored as a clone so that later edits on this page do not change the device's own
            // channel object.
            mSelChannel = (Channel) selChannel.clone();

            // updateUI
            mPageLayout.updateListDate(mSelChannel);
            // Published before leaving, so the fragment opened next reads the new channel as the
            // edit channel.
            GlobalAppManager.getInstance().setEditChannel(mSelChannel);

            // jump to parent fragment
            backToFragment(true, mMode);
        }

    }


//============================================================================
// View Updating
//============================================================================


    public void backToFragment(Boolean isWantToGetInfo, int mode)
    {
        // Each mode maps to the config fragment that opened this picker.
        Fragment fragment = null;
        switch (mode)
        {
            case CHANNEL_SEL_MODE_OSD:
                fragment = new OSDFragment();
                break;
            case CHANNEL_SEL_MODE_ENCODE:
                fragment = new DeviceConfigRemoteEncodeFragment();
                break;
            case CHANNEL_SEL_MODE_MD:
                fragment = new DeviceConfigRemoteMDFragement();
                break;
            default:
                Log.e(TAG, "(backToFragment) --- error mode");
                break;
        }

        // prepare for backFragment's arguments
        Bundle argBundle = new Bundle();
        // The key string must match the one the target fragment reads. True asks it to load data
        // for the newly picked channel; false is sent on the back button.
        argBundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", isWantToGetInfo);
        fragment.setArguments(argBundle);

        // back to the fragment of the current mode
        replaceConfigFragment(fragment);
    }


//============================================================================
// Getter & Setter
//============================================================================

    public Channel getEditChannel()
    {
        // Returns the global edit channel, not the local clone in mSelChannel, which may not have
        // been published yet.
        return GlobalAppManager.getInstance().getEditChannel();
    }


    public static final String KEY_CHANNEL_SEL_MODE = "KEY_CHANNEL_SEL_MODE";


//============================================================================
// Static Methods
//============================================================================

    public static String getClassName()
    {
        // The same TAG value that findViews reports through setWhichConfigFragmentShow.
        return RemoteChannelSelFragment.TAG;
    }

    public RemoteChannelSelPageLayout getPageLayout()
    {
        return mPageLayout;
    }
}
