/*
 * Edits a channel's on-screen display settings: the channel name, whether it is shown and where,
 * and whether the date is shown and where. findViews connects the page delegate and two
 * BCMessageHandlers, then initChannelViews either asks the device for fresh OSD data or draws the
 * local copy. sendDeviceMes registers DeviceOSDImplement on the device, so each device reply comes
 * back through mesGetOSDInfo or mesSetOSDInfo to the matching handler. That handler's
 * handlerMessage returns an error code and afterHandlerUi updates the UI. Code 0 means success, -1
 * means a generic failure, and any other code is turned into text by InfoManager. Edits go to
 * mSelChannel and are copied onto the global edit channel.
 */
package com.android.bc.remoteConfig;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;

public class OSDFragment extends BaseControlFragment {

    private static final String TAG = "OSDFragment";

    /**
     * Found through the activity, not through this fragment's own inflated view, so the OSD page
     * must already be in the activity's view tree when onActivityCreated runs.
     */
    private OSDPageLayout mOSDPageLayout;

    /**
     * Working copy of the channel being edited; the page's toggles and the name field write into
     * its OSD data.
     */
    private Channel mSelChannel;

    /**
     * The get handler processes replies to COMMAND_REMOTE_OSD_GET and the set handler processes
     * replies to COMMAND_REMOTE_OSD_SET; DeviceOSDImplement routes each reply to the right one.
     */
    private BCMessageHandler mGetOsdMessageHandler;
    private BCMessageHandler mSetOsdMessageHandler;

    /**
     * Boxed flag; true means the page must fetch OSD data from the device before showing it.
     */
    private Boolean mIsWantToGetInfo = true;

    public static String getClassName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_channel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void findViews() {
        // Tells the activity which config page is showing, using the same TAG that getClassName
        // returns.
        mActivity.setWhichConfigFragmentShow(TAG);
        mOSDPageLayout = (OSDPageLayout)mActivity.findViewById(R.id.remote_config_osd_page);
        mOSDPageLayout.setOSDPageDelegate(new OSDPageImplement());

        mGetOsdMessageHandler = new BCMessageHandler();
        mGetOsdMessageHandler.setSendMessageHandler(new GetOSDMessageHandler());

        mSetOsdMessageHandler = new BCMessageHandler();
        mSetOsdMessageHandler.setSendMessageHandler(new SetOSDMessageHander());

        initChannelViews();
    }

    public void initChannelViews() {
        // Whether we will send message to get channel's data
        try {
            // If there are no arguments, getArguments() is null, the call throws, and the catch
            // sets the flag to true. If arguments exist without this key, Bundle.getBoolean
            // returns false, so the page draws the local copy.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch(Exception e) {
            e.printStackTrace();
            mIsWantToGetInfo = true;
        }

        // get the edit channel
        mSelChannel = (Channel) GlobalAppManager.getInstance().getEditChannel().clone();

        // While fetching, the cancel progress bar is shown and the save (right) button is hidden.
        // GetOSDMessageHandler shows the button again only after a successful fetch, so stale data
        // cannot be saved.
        if (mIsWantToGetInfo) {
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.VISIBLE);
            mOSDPageLayout.getCancelProgressBar().setProgressBarDesText(R.string.osd_page_get_osd_info);
            mOSDPageLayout.getNavigationBar().getRightButton().setVisibility(View.INVISIBLE);

            // get the device
            Device glDevice = mSelChannel.getDevice();

            // The command carries the global channel that matches the clone, not the clone itself.
            Channel glChannel = GlobalAppManager.getInstance().getChannlByChannel(mSelChannel);

            if (glDevice == null || glChannel == null) {
                Log.e(TAG, "(initChannelViews) --- glDevice is null");
                return ;
            }

            Bundle messageData = new Bundle();
            messageData.putParcelable("CHANNEL", glChannel);
            sendDeviceMes(messageData, Device.COMMAND_REMOTE_OSD_GET, glDevice);
        } else {
            mOSDPageLayout.refreshChannelViews(mSelChannel);
        }


    }

    /**
     * Always builds a new RemoteConfigFragment rather than reusing an earlier one.
     */
    public void backToConfigFragment() {
        RemoteConfigFragment configFragment = new RemoteConfigFragment();
        replaceConfigFragment(configFragment);
    }

    /**
     * Mode 0 is used for the name position and mode 1 for the date position, as the callers below
     * show.
     */
    public void gotoPositionSelFragment(int positionMode) {
        RemotePositionSelFragment positionSelFragment = new RemotePositionSelFragment();
        Bundle positionBundle = new Bundle();
        positionBundle.putInt("KEY_POSITION_MODE", positionMode);
        positionSelFragment.setArguments(positionBundle);
        replaceConfigFragment(positionSelFragment);
    }

    public void gotoChannelSelFragment() {
        RemoteChannelSelFragment channelSelFragment = new RemoteChannelSelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_CHANNEL_SEL_MODE", 0);
        channelSelFragment.setArguments(bundle);

        replaceConfigFragment(channelSelFragment);
    }

    /*
     * Sends a command to the device.
     * @param messageData Bundle the command data
     * @param what int the command id
     * @param channelDevice Device the device to send to
     * */
    public void sendDeviceMes(Bundle messageData, int what, Device channelDevice) {
        // A null device or bundle makes the send a silent no-op: no progress change and no
        // message.
        if (channelDevice == null || messageData == null) {
            return ;
        }
        // This fragment's callback is registered before every send, so the reply to this command
        // reaches this fragment's handlers.
        channelDevice.setCommandOSDViewDelegate(new DeviceOSDImplement());
        // The command id is written into the caller's bundle, so that bundle is changed by the
        // call.
        messageData.putInt("DEVICE_COMMAND_KEY", what);
        channelDevice.sendDeviceCommand(messageData);
    }

    public void mesSetOSDInfo(Bundle data) {
        mSetOsdMessageHandler.handlerCommandMessage(data);
    }

    void mesGetOSDInfo(Bundle data) {
        mGetOsdMessageHandler.handlerCommandMessage(data);
    }

    private class SetOSDMessageHander implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Starts at -1, so an exception thrown below ends as the generic set-failure toast.
            int errorCode = -1;
            try {
                // These keys must match the ones rightButtonClick writes; a missing key yields
                // false, null or 0 from the Bundle getters.
                Boolean isNameDisplay = bundle
                        .getBoolean("NAME_DISPLAY");
                String channelNameString = bundle
                        .getString("CHANNEL_NAME");
                int namePos = bundle.getInt("NAME_POS");
                Boolean isDateDisplay = bundle
                        .getBoolean("DATE_DISPLAY");
                int datePos = bundle.getInt("DATE_POS");

                Channel channel = bundle.getParcelable("CHANNEL");
                if (channel == null) {
                    Log.e(TAG,
                            "(handlerMessage) --- channel is null");
                    return errorCode;
                }

                Device device = channel.getDevice();
                if (device == null) {
                    Log.e(TAG,
                            "(handlerMessage) --- device is null");
                    return errorCode;
                }

                // Opens a closed device once, then checks again. If it is still closed, the result
                // is ERROR_DEVICE_OPEN_FAIL instead of an attempt to write.
                if (!device.getIsDeviceOpen()) {
                    device.openDevice();
                }

                if (!device.getIsDeviceOpen()) {
                    errorCode = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                } else if (channel.setOSD(channelNameString, isNameDisplay,
                        namePos, isDateDisplay, datePos)) {
                    // success

                    errorCode = 0;
                } else {
                    // fail
                    errorCode = -1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
            // Hides the progress bar that rightButtonClick showed. Success shows no message; only
            // failures show a toast.
            mProgressBar.setVisibility(View.INVISIBLE);

            if (errorCode != 0) {

                // -1 shows the fixed "set failed" text; any other non-zero code, such as
                // ERROR_DEVICE_OPEN_FAIL, shows the text InfoManager gives for that code.
                if (-1 == errorCode) {
                    // set fail
                    String eventFailString = mActivity.getResources()
                            .getString(R.string.osd_page_set_osd_info_failed);
                    Toast.makeText(mActivity, eventFailString,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(
                            mActivity,
                            InfoManager.getErrorStringByID(mActivity,
                                    errorCode), Toast.LENGTH_LONG).show();
                }

            }

        }

    }

    private class GetOSDMessageHandler implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {

        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Starts at -1, so a null channel or device or an exception leads to the generic
            // get-failure toast.
            int errorCode = -1;
            try {
                // get the channel
                Channel channel = bundle.getParcelable("CHANNEL");

                if (channel == null) {
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                    return errorCode;
                }

                Device device = channel.getDevice();
                if (device == null) {
                    Log.e(TAG, "(handlerMessage) --- device is null");
                    return errorCode;
                }

                if (!device.getIsDeviceOpen()) {
                    device.openDevice();
                }

                // Same open-then-check pattern as the set handler. On success,
                // channel.getOSDInfo() is expected to fill the channel that afterHandlerUi reads
                // back from the bundle.
                if (!device.getIsDeviceOpen()) {
                    errorCode = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                    return errorCode;
                } else if(channel.getOSDInfo()) {
                    // get osd info success
                    errorCode = 0;
                } else {
                    // fail
                    errorCode = -1;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorCode;

        }

        /**
         * The cancel progress bar is hidden for every outcome. The save button only comes back on
         * success.
         */
        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
            // set the cancel progressbar invisible
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.INVISIBLE);

            if (errorCode == 0) {
                Channel channel = bundle.getParcelable("CHANNEL");

                if (channel == null) {
                    Log.e(TAG, "(afterHandlerUi) --- channel is null");
                    return ;
                }

                // The fetched channel is cloned and also made the global edit channel, so this
                // page and the global state now share one object.
                mSelChannel = (Channel) channel.clone();

                // display the right button
                mOSDPageLayout.getNavigationBar().getRightButton().setVisibility(View.VISIBLE);

                // refresh the channel views
                GlobalAppManager.getInstance().setEditChannel(mSelChannel);
                mOSDPageLayout.refreshChannelViews(mSelChannel);

            } else if (-1 == errorCode) {
                // get info is fail
                String eventFailString = mActivity.getResources().getString(R.string.osd_page_get_osd_info_failed);
                Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
            } else {
                // fail and display the error code
                Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Device-side callbacks: a get reply goes to the get handler and a set reply goes to the set
     * handler.
     */
    private class DeviceOSDImplement implements Device.ICommandOSDViewDelegate {

        @Override
        public void getOSDInfo(Bundle data) {
            mesGetOSDInfo(data);
        }

        @Override
        public void setOSDInfo(Bundle data) {
            mesSetOSDInfo(data);
        }
    }

    /**
     * Handles every control on the OSD page. Most handlers hide the soft keyboard first, so it
     * does not stay open across navigation.
     */
    private class OSDPageImplement implements OSDPageLayout.IOSDPageDelegate {
        @Override
        public void leftButtonClick(View view) {

            // Hides the keyboard, then goes back to the config page through the delegate.
            goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate() {
                @Override
                public void goToOtherFragment() {
                    backToConfigFragment();
                }
            });
        }
        @Override
        public void rightButtonClick(View view) {
            // Runs a chain of checks before saving: a channel and device exist, the device has
            // admin permission, OSD data is present, and the two positions differ. Each failed
            // check returns without sending.
            hideSoftInput();

            Channel glChannel = mSelChannel;
            if (glChannel == null) {
                return ;
            }
            Device glDevice = glChannel.getDevice();
            if (glDevice == null) {
                Log.e(TAG, "(rightButtonClick) --- glDevice is null");
                return ;
            }

            if (!glDevice.getIsHasAdminPermission()) {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                return ;
            }

            ChannelRemoteManager strandChannelRemoteManager = glChannel
                    .getChannelRemoteManager();
            ChannelRemoteManager.OSDData strandOsdData = strandChannelRemoteManager
                    .getOSDData();
            if (strandOsdData == null) {
                Log.e(TAG, "(rightButtonClick) --- osdData is null");
                return ;
            }

            // Name and date cannot share a position. Example: namePos 2 and datePos 2 show the
            // conflict toast and nothing is sent, while 2 and 3 go ahead.
            int namePosition = strandOsdData.getNamePos();
            int datePosition = strandOsdData.getDatePosition();

            // whether the name position and date position is the same
            if (namePosition == datePosition) {
                Toast.makeText(mActivity,
                        R.string.osd_page_set_osd_info_conflict,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // take the channel name from the edit field
            String name = mOSDPageLayout.getChannelNameItem().getEditText()
                    .getText().toString();
            // The name is read from the edit field at save time and overrides what nameChange
            // stored.
            strandOsdData.setChannelName(name);

            // send message
            Channel glChannel1 = GlobalAppManager.getInstance()
                    .getChannlByChannel(glChannel);
            // The command carries the global channel that matches mSelChannel, and the device is
            // looked up by the channel's device id, not taken from glDevice.
            if (glChannel1 == null) {
                return;
            }
            Device channelDevice = GlobalAppManager.getInstance()
                    .getDeviceByDeviceID(glChannel.getDeviceId());
            if (channelDevice == null) {
                return;
            }

            // show the progressbar
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgressBarDesText(R.string.osd_page_set_osd_info);
            // The OSD values come from mSelChannel's data, while the CHANNEL entry is the global
            // channel. SetOSDMessageHander reads these same keys.
            Bundle messageData = new Bundle();
            messageData.putBoolean("NAME_DISPLAY",
                    strandOsdData.getIsDisplayName());
            messageData.putString("CHANNEL_NAME",
                    strandOsdData.getChannelName());
            messageData.putInt("NAME_POS",
                    strandOsdData.getNamePos());
            messageData.putBoolean("DATE_DISPLAY",
                    strandOsdData.getIsDisPlayDate());
            messageData.putInt("DATE_POS",
                    strandOsdData.getDatePosition());
            messageData.putParcelable("CHANNEL", glChannel1);

            sendDeviceMes(messageData, Device.COMMAND_REMOTE_OSD_SET, channelDevice);
        }
        @Override
        public void cancelProgressBar(View view) {
            // Only hides the view; nothing here stops the command that was already sent.
            mOSDPageLayout.getCancelProgressBar().setVisibility(View.GONE);
        }
        @Override
        public void nameChange(View view, CharSequence s) {
            // mSelChannel is not null-checked here, unlike in the display toggles.
            ChannelRemoteManager strandChannelRemoteManager = mSelChannel.getChannelRemoteManager();
            ChannelRemoteManager.OSDData strandOsdData = strandChannelRemoteManager.getOSDData();
            if (strandOsdData == null) {
                Log.e(TAG, "(nameChange) --- osdData is null");
                return ;
            }

            strandOsdData.setChannelName(s.toString());

            // The name is also written to the global edit channel. initChannelViews clones that
            // channel when the page is rebuilt, so the typed name survives a trip to a sub-page.
            // Once a fetch has succeeded, both references point to the same object.
            Channel glChannel = GlobalAppManager.getInstance().getEditChannel();
            ChannelRemoteManager channelRemoteManager = glChannel.getChannelRemoteManager();
            ChannelRemoteManager.OSDData glOSDData = channelRemoteManager.getOSDData();
            if (glOSDData == null) {
                Log.e(TAG, "(nameChange) --- glOsdData is null");
                return ;
            }

            glOSDData.setChannelName(s.toString());
        }
        @Override
        public void channelSelClick(RemoteItemLayout remoteItem) {
            hideSoftInput();

            gotoChannelSelFragment();

        }
        @Override
        public void nameDisplayClick(View view) {
            hideSoftInput();

            if (mSelChannel == null) {
                Log.e(TAG, "(nameDisplayClick) --- mSelChannel is null");
                return ;
            }

            // Flips the name-display flag and keeps the check button in step with it. The flag is
            // written to the global edit channel too, as nameChange does with the name.
            if (!mSelChannel.getChannelRemoteManager().getOSDData().getIsDisplayName()) {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisplayName(true);
                mOSDPageLayout.getChannelNameDisplayItem().getCheckButton().setSelected(true);
            } else {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisplayName(false);
                mOSDPageLayout.getChannelNameDisplayItem().getCheckButton().setSelected(false);
            }
            GlobalAppManager.getInstance().getEditChannel().getChannelRemoteManager().getOSDData()
                    .setIsDisplayName(mSelChannel.getChannelRemoteManager().getOSDData().getIsDisplayName());

        }
        /**
         * Opens the shared position selector in mode 0; datePositionClick opens the same selector
         * in mode 1.
         */
        @Override
        public void namePositionClick(RemoteItemLayout remoteItem) {
            hideSoftInput();
            // name position mode
            gotoPositionSelFragment(0);
        }
        @Override
        public void dateDisplayClick(View view) {
            hideSoftInput();

            if (mSelChannel == null) {
                Log.e(TAG, "(dateDisplayClick) --- is null");
                return ;
            }

            // Same toggle as nameDisplayClick, for the date flag: the check button follows the new
            // value, and the value is copied to the global edit channel.
            if (!mSelChannel.getChannelRemoteManager().getOSDData().getIsDisPlayDate()) {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisPlayDate(true);
                mOSDPageLayout.getChannelDateDisplayItem().getCheckButton().setSelected(true);
            } else {
                mSelChannel.getChannelRemoteManager().getOSDData().setIsDisPlayDate(false);
                mOSDPageLayout.getChannelDateDisplayItem().getCheckButton().setSelected(false);
            }
            GlobalAppManager.getInstance().getEditChannel().getChannelRemoteManager().getOSDData()
                    .setIsDisPlayDate(mSelChannel.getChannelRemoteManager().getOSDData().getIsDisPlayDate());
        }
        @Override
        public void datePositionClick(RemoteItemLayout remoteItem) {
            hideSoftInput();
            // date position mode
            gotoPositionSelFragment(1);
        }

    }

}
