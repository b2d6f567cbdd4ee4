/*
 * Shows and edits the motion-detection settings of the channel that GlobalAppManager holds as its
 * edit channel. On start it draws the current values and, unless the argument flag is off, sends a
 * get command to the device. A DeviceMDImplement delegate routes the replies into mesGetMDInfo and
 * mesMDInfoSet, and those post their UI results through mUIHandler. Toggle items change the edit
 * channel's MDetector in place and then call refreshViews. Save copies those fields into a Bundle
 * and sends a set command. Sensitivity, schedule, channel and recording choices open other
 * fragments in the same container.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager.MDetector;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.Device.ICommandMdViewDelegate;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

/**
 * Sub-pages and the back button swap fragments in R.id.deviceconfig_fragment_container, so this
 * page is rebuilt each time it is shown again.
 */
public class DeviceConfigRemoteMDFragement extends BaseControlFragment {

    /**
     * Also serves as the fragment tag returned by getClassName and registered with the activity in
     * findViews.
     */
    private static final String TAG = "DeviceConfigRemoteMDFragement";

    private RelativeLayout mNavigationLayout;
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    private RemoteItemLayout mMdChSelItemLayout;
    private RemoteItemLayout mMdEnableMdItem;
    private RemoteItemLayout mMdSensitivityItemLayout;
    private RemoteItemLayout mMdScheduleItemLayout;
    private RemoteItemLayout mMdSendEmailItemLayout;
    private RemoteItemLayout mMdSdcardRecordingItemLayout;
    private RemoteItemLayout mMdAudioWarningItemLayout;
    private RemoteItemLayout mMdPushNotifyItemLayout;

    private BaseCancelProgressbar mCancelProgressbar;

    /**
     * When false, initChannelViews only draws from the edit channel as it is, and sends no get
     * command.
     */
    private Boolean mIsWantToGetInfo = true;


    /******************************
     * initial
     ******************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Bundle.getBoolean returns false for a missing key, so the catch fallback of true
            // applies only when getArguments() itself is null and the call throws.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }
        // The layout is not attached here; views are looked up later through the activity, once it
        // holds the fragment's view.
        return inflater.inflate(R.layout.remote_config_md_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Lookups go through mActivity.findViewById, so they have to wait until the fragment's
        // view is part of the activity hierarchy.
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    /**
     * Binds every view and sets its fixed labels and icons, then hands off to initChannelViews.
     * Every field is assigned here, so no other method may run before this one.
     */
    public void findViews() {
        // Registers this page's tag as the shown config page.
        mActivity.setWhichConfigFragmentShow(getClassName());

        // The three buttons are searched inside this bar, so the shared base_* ids resolve to this
        // page's navigation bar and not to another one in the activity.
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_md_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.motion_config_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);

        mLeftButton.setVisibility(View.VISIBLE);

        mRightButton.setVisibility(View.VISIBLE);
        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_md_cancel_progress_bar);

        mMdChSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_channel_sel);
        mMdEnableMdItem = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_enable_motion);
        mMdSensitivityItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_sensitivity_item);
        mMdScheduleItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_schedule_item);
        mMdSendEmailItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_send_email_item);
        mMdSdcardRecordingItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_sdcard_recording_item);
        mMdAudioWarningItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_audio_warning_item);
        mMdPushNotifyItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_md_push_notify_item);
        // Items given mode 1 also get their selection text shown. Items given mode 3 are the ones
        // whose check button refreshViews later selects.
        mMdChSelItemLayout.setItemMode(1);
        mMdChSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mMdChSelItemLayout.getTextView().setText(R.string.motion_config_page_channel_item);

        mMdEnableMdItem.setItemMode(3);
        mMdEnableMdItem.getTextView().setText(R.string.motion_config_page_enable_md_item);
        mMdSensitivityItemLayout.setItemMode(1);
        mMdSensitivityItemLayout.getSelText().setVisibility(View.VISIBLE);
        mMdSensitivityItemLayout.getTextView().setText(R.string.motion_config_page_sensitivity_item);
        mMdScheduleItemLayout.setItemMode(1);
        mMdScheduleItemLayout.getSelText().setVisibility(View.VISIBLE);
        mMdScheduleItemLayout.getTextView().setText(R.string.motion_config_page_schedule_item);
        mMdSendEmailItemLayout.setItemMode(3);
        mMdSendEmailItemLayout.getTextView().setText(R.string.motion_config_page_send_email_item);
        mMdSendEmailItemLayout.getBottomLongDiver().setVisibility(View.VISIBLE);
        mMdSdcardRecordingItemLayout.setItemMode(3);
        mMdSdcardRecordingItemLayout.getTextView().setText(R.string.motion_config_page_sdcard_recording_item);
        mMdSdcardRecordingItemLayout.getBottomLongDiver().setVisibility(View.VISIBLE);
        mMdAudioWarningItemLayout.setItemMode(3);
        mMdAudioWarningItemLayout.getTextView().setText(R.string.motion_config_page_audio_warning_item);
        mMdAudioWarningItemLayout.getBottomLongDiver().setVisibility(View.VISIBLE);
        mMdPushNotifyItemLayout.setItemMode(3);
        mMdPushNotifyItemLayout.getTextView().setText(R.string.motion_config_page_push_notification_item);

        // Called last so that refreshViews and setListener find every field already bound.
        initChannelViews();
    }

    /**
     * Draws first from whatever the edit channel holds, then optionally asks the device for fresh
     * values.
     */
    public void initChannelViews() {
        refreshViews();
        setListener();

        if (mIsWantToGetInfo) {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.motion_config_page_get_motion_info);
            // Save stays hidden until UIAfterGetMDInfo sees a success. If the fetch fails, the
            // button is never shown again on this visit.
            mRightButton.setVisibility(View.INVISIBLE);

            Device tmp = GlobalAppManager.getInstance().getEditDevice();
            Channel ch = GlobalAppManager.getInstance().getEditChannel();

            if (tmp != null) {
                if (ch != null) {
                    // Maps the edit device and edit channel to the objects the manager returns for
                    // them. The manager's channel, not the edit copy, goes into the get command.
                    Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmp.getDeviceId());
                    Channel chTmp = GlobalAppManager.getInstance().getChannlByChannel(ch);
                    if (device != null && chTmp != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CHANNEL", chTmp);
                        sendDeviceMes(bundle, Device.COMMAND_REMOTE_MD_GET, device);
                    } else {
                        // Reached when either lookup returns null. No command is sent, so the
                        // progress bar stays until the user cancels it.
                        Log.e(TAG, "device is null!");
                    }
                }
            }
        }
    }

    /*********************************
     * UI after get MD info
     *********************************/
    public void UIAfterGetMDInfo(final int errorCode) {
        // Posted through mUIHandler so that every view change happens on that handler's thread.
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // Hidden for every result code.
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                // Error codes: 0 is success, -1 is a generic failure shown with a fixed message,
                // and any other code, such as InfoManager.ERROR_DEVICE_OPEN_FAIL from
                // handleGetMDInfo, is turned into text by InfoManager.getErrorStringByID.
                if (0 == errorCode) {
                    Channel channel = getTmpChannel();
                    if (channel != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // The fetched values live on the manager's channel. A clone of it becomes
                        // the new edit channel, so later toggles change only the copy until Save
                        // sends them.
                        Channel tmp = GlobalAppManager.getInstance().getChannlByChannel(channel);
                        Channel tmpCh = (Channel) tmp.clone();
                        GlobalAppManager.getInstance().setEditChannel(tmpCh);
                        refreshViews();
                    }
                } else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(
                            R.string.motion_config_page_get_motion_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /******************************
     * set listener
     ******************************/
    public void setListener() {

        // Leaves without sending anything. Edits made here stay only in the edit channel.
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftInput();
                backToConfigFragment();
            }
        });

        // Sends the edit channel's MDetector values, but passes the manager's channel (channelT)
        // as CHANNEL, so handleConfigSetMD applies the edited values to that channel. Users
        // without admin permission get a toast and nothing is sent.
        mRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftInput();
                Channel channel = getTmpChannel();
                if (channel != null) {
                    Channel channelT = GlobalAppManager.getInstance().getChannlByChannel(channel);
                    if (channelT != null) {
                        Device deviceTmp = GlobalAppManager.getInstance().getDeviceByDeviceID(channel.getDeviceId());
                        if (deviceTmp != null) {
                            if (deviceTmp.getIsHasAdminPermission()) {
                                MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgressBarDesText(R.string.motion_config_page_set_motion_info);

                                // There are four fixed slots. The loop writes slot i for each
                                // sensitivity entry, so it assumes at most four entries; a fifth
                                // would throw ArrayIndexOutOfBoundsException. Unused slots are
                                // sent as 0: with two entries, slots 2 and 3 carry zeros.
                                int[] startHours = new int[4];
                                int[] startMins = new int[4];
                                int[] endHours = new int[4];
                                int[] endMins = new int[4];
                                int[] sensitivitys = new int[4];

                                for (int i = 0; i < mdTmp.getSensitivities().size(); i++) {
                                    startHours[i] = mdTmp.getSensitivities().get(i).getStartHour();
                                    startMins[i] = mdTmp.getSensitivities().get(i).getStartMin();
                                    endHours[i] = mdTmp.getSensitivities().get(i).getEndHour();
                                    endMins[i] = mdTmp.getSensitivities().get(i).getEndMin();
                                    sensitivitys[i] = mdTmp.getSensitivities().get(i).getSensitivity();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("MD_ISENABLE", mdTmp.getIsEnable());
                                bundle.putIntArray("MD_SENSITIVITY_START_HOURS", startHours);
                                bundle.putIntArray("MD_SENSITIVITY_START_MINS", startMins);
                                bundle.putIntArray("MD_SENSITIVITY_END_HOURS", endHours);
                                bundle.putIntArray("MD_SENSITIVITY_END_MINS", endMins);
                                bundle.putIntArray("MD_SENSITIVITY_SENSITIVITYS", sensitivitys);
                                bundle.putIntArray("MD_SENSITIVITY_TIME_TABLE",
                                        mdTmp.getTimeTable());
                                bundle.putByteArray("MD_RECORD_CHANNELS",
                                        mdTmp.getRecordChannels());
                                bundle.putBoolean("MD_ISSENDEMAIL", mdTmp.getIsSendEmail());
                                bundle.putBoolean("MD_AUDIO_WARNING", mdTmp.getIsAudioWarning());
                                bundle.putBoolean("MD_SEND_PUSH", mdTmp.getIsSendPush());
                                // The receiving side reads every key written above under these
                                // exact names, so both places must change together.
                                bundle.putParcelable("CHANNEL", channelT);
                                sendDeviceMes(bundle, Device.COMMAND_REMOTE_MD_SET, deviceTmp);
                            } else {
                                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }
        });

        // Only hides the bar. Nothing here withdraws the get command, so a later reply still runs
        // UIAfterGetMDInfo.
        mCancelProgressbar.getCancelView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });

        mMdChSelItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoChSelFragment();
            }
        });

        // Flips the flag on the edit channel's MDetector. Nothing reaches the device until Save,
        // and refreshViews redraws the check state.
        mMdEnableMdItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (channel != null) {
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    if (mdTmp.getIsEnable()) {
                        mdTmp.setIsEnable(false);
                    } else {
                        mdTmp.setIsEnable(true);
                    }
                    refreshViews();
                }
            }
        });

        mMdSendEmailItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (channel != null) {
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    if (mdTmp.getIsSendEmail()) {
                        mdTmp.setIsSendEmail(false);
                    } else {
                        mdTmp.setIsSendEmail(true);
                    }
                    refreshViews();
                }
            }
        });

        // IPC devices keep this as a check item: the byte at the channel id in getRecordChannels()
        // flips between 0 and 1, and any value other than 1 becomes 1. For channel id 0 that is
        // rc[0]. Other devices open the recording selection page instead.
        mMdSdcardRecordingItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (channel != null) {
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    Device device = channel.getDevice();
                    if (device != null) {
                        if (device.getIsIPCDevice()) {
                            byte[] rc = mdTmp.getRecordChannels();
                            int index = channel.getChannelId();
                            // The index is the channel id itself, so the array must be longer than
                            // the largest channel id.
                            if (1 == rc[index]) {
                                rc[index] = 0;
                            } else {
                                rc[index] = 1;
                            }
                            refreshViews();
                        } else {
                            gotoRecordingSelFragment();
                        }
                    }
                }
            }
        });

        // Only reachable on devices that are not IPC, because refreshViews hides this item for IPC
        // devices.
        mMdAudioWarningItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (channel != null) {
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    if (mdTmp.getIsAudioWarning()) {
                        mdTmp.setIsAudioWarning(false);
                    } else {
                        mdTmp.setIsAudioWarning(true);
                    }
                    refreshViews();
                }
            }
        });

        // Shown only when refreshViews finds alarm type 1 or 2.
        mMdPushNotifyItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (channel != null) {
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    if (mdTmp.getIsSendPush()) {
                        mdTmp.setIsSendPush(false);
                    } else {
                        mdTmp.setIsSendPush(true);
                    }
                    refreshViews();
                }
            }
        });

        // Sensitivity and schedule are edited on their own pages, which replace this fragment.
        mMdSensitivityItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                gotoSensitivitySelFragment();
            }
        });

        mMdScheduleItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                gotoScheduleSelFragment();
            }
        });
    }

    /******************************
     * 
     * send mes for device
     * 
     ******************************/
    public void sendDeviceMes(Bundle bundle, int command, Device device) {
        // Does nothing if either argument is null. The delegate is replaced on every send, so each
        // reply goes to the DeviceMDImplement installed by the latest command from this page. The
        // command id travels in the same bundle under DEVICE_COMMAND_KEY.
        if (device != null && bundle != null) {
            device.setCommandMdViewDelegate(new DeviceMDImplement());
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.sendDeviceCommand(bundle);
        }
    }

    /******************************
     * mes recall
     ******************************/
    private class DeviceMDImplement implements ICommandMdViewDelegate {

        @Override
        public void getMotionDetectInfo(Bundle bundle) {
            mesGetMDInfo(bundle);
        }

        @Override
        public void setMotionDetectInfo(Bundle bundle) {
            mesMDInfoSet(bundle);
        }
    }

    /******************************
     * 
     * refresh UI views
     * 
     ******************************/
    public void refreshViews() {
        Channel channel = getTmpChannel();
        if (channel != null) {
            Device device = channel.getDevice();
            if (device != null) {
                // The SD card recording item is visible only when the device reports an SD card,
                // whatever the branches below do to its mode.
                if (device.getIsHasSdcard()) {
                    mMdSdcardRecordingItemLayout.setVisibility(View.VISIBLE);
                } else {
                    mMdSdcardRecordingItemLayout.setVisibility(View.GONE);
                }

                int alarmType = Utility.getDeviceAlarmType(device.getDeviceAbilityInfo().getPushAlarm(), device
                        .getDeviceAbilityInfo().getRfAlarmAbility(), device.getDeviceCallbackInfo().getCanPush());

                // Alarm type 0 hides push, types 1 and 2 show it, and any other value is logged
                // and hidden.
                if (0 == alarmType) {
                    mMdPushNotifyItemLayout.setVisibility(View.GONE);
                } else if (1 == alarmType
                        || 2 == alarmType) {
                    mMdPushNotifyItemLayout.setVisibility(View.VISIBLE);
                } else {
                    Log.e(TAG, "alarmType is invalid");
                    mMdPushNotifyItemLayout.setVisibility(View.GONE);
                }

                // On IPC devices the channel selector and audio warning are hidden, and the
                // recording item becomes a check toggle that reflects rc[channelId].
                if (device.getIsIPCDevice()) {
                    mMdChSelItemLayout.setVisibility(View.GONE);
                    mMdAudioWarningItemLayout.setVisibility(View.GONE);
                    mMdSdcardRecordingItemLayout.setItemMode(3);
                    mMdSdcardRecordingItemLayout.getTextView().setText(
                            R.string.motion_config_page_sdcard_recording_item);
                    MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                    if (mdTmp == null) {
                        // This early return skips the channel label and every check state below.
                        return;
                    }
                    byte[] rc = mdTmp.getRecordChannels();
                    int index = channel.getChannelId();
                    if (1 == rc[index]) {
                        mMdSdcardRecordingItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mMdSdcardRecordingItemLayout.getCheckButton().setSelected(false);
                    }
                } else {
                    mMdChSelItemLayout.setVisibility(View.VISIBLE);
                    mMdAudioWarningItemLayout.setVisibility(View.VISIBLE);
                    // Devices that are not IPC get a selection-style item with the
                    // triggered-recording label, which opens its own page on click.
                    mMdSdcardRecordingItemLayout.setItemMode(1);
                    mMdSdcardRecordingItemLayout.getTextView().setText(
                            R.string.motion_config_page_triggered_recording_item);
                }
                // The label is 1-based and two digits wide: channel id 4 gives "05", shown after
                // the common_channel string and a space.
                int channelIndex = channel.getChannelId() + 1;
                String channelString = mActivity.getResources().getString(R.string.common_channel);
                String channelIndexString = String.format("%02d", channelIndex);
                mMdChSelItemLayout.getSelText().setText(channelString + " " + channelIndexString);

                MDetector mdTmp = channel.getChannelRemoteManager().getMDDetector();
                if (mdTmp != null) {
                    if (mdTmp.getIsEnable()) {
                        mMdEnableMdItem.getCheckButton().setSelected(true);
                    } else {
                        mMdEnableMdItem.getCheckButton().setSelected(false);
                    }

                    if (mdTmp.getIsSendEmail()) {
                        mMdSendEmailItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mMdSendEmailItemLayout.getCheckButton().setSelected(false);
                    }

                    if (mdTmp.getIsAudioWarning()) {
                        mMdAudioWarningItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mMdAudioWarningItemLayout.getCheckButton().setSelected(false);
                    }

                    if (mdTmp.getIsSendPush()) {
                        mMdPushNotifyItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mMdPushNotifyItemLayout.getCheckButton().setSelected(false);
                    }
                }
            }
        }
    }

    /*********************************
     *
     * deal the mes for set info
     * 
     *********************************/
    public int handleConfigSetMD(Bundle bundle) {
        // Returns 0 on success, -1 for a missing channel or device, a false result from setMDInfo
        // or any exception, and ERROR_DEVICE_OPEN_FAIL when the device does not open. A missing
        // boolean key reads as false and a missing array as null, and both are passed on to
        // setMDInfo as they are.
        int result = -1;
        try {
            Boolean isenable = bundle.getBoolean("MD_ISENABLE");
            int[] startHours = bundle.getIntArray("MD_SENSITIVITY_START_HOURS");
            int[] satartMins = bundle.getIntArray("MD_SENSITIVITY_START_MINS");
            int[] endHours = bundle.getIntArray("MD_SENSITIVITY_END_HOURS");
            int[] endMins = bundle.getIntArray("MD_SENSITIVITY_END_MINS");
            int[] sensitivitys = bundle.getIntArray("MD_SENSITIVITY_SENSITIVITYS");
            int[] timeTable = bundle.getIntArray("MD_SENSITIVITY_TIME_TABLE");
            byte[] recordChannels = bundle.getByteArray("MD_RECORD_CHANNELS");
            Boolean sendEmail = bundle.getBoolean("MD_ISSENDEMAIL");
            Boolean audioWarning = bundle.getBoolean("MD_AUDIO_WARNING");
            Boolean sendPush = bundle.getBoolean("MD_SEND_PUSH");
            Channel channel = bundle.getParcelable("CHANNEL");
            if (channel == null) {
                // channel is null
                result = -1;
            } else {
                Device device = channel.getDevice();
                if (device == null) {
                    // device is null
                    result = -1;
                } else {
                    // open device
                    device.openDevice();
                    // openDevice is called first, and its result is judged only through
                    // getIsDeviceOpen afterwards.
                    if (!device.getIsDeviceOpen()) {
                        result = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                    } else {
                        if (!channel.setMDInfo(isenable, startHours, satartMins, endHours, endMins, sensitivitys,
                                timeTable, recordChannels, sendEmail, audioWarning, sendPush)) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Success only hides the progress bar and keeps the page open. Failures show a long toast,
     * with the same -1 and other-code split as the get path.
     */
    public void uiAfterSetConfigMD(final int errorCode) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                if (0 != errorCode) {
                    if (-1 == errorCode) {
                        String eventFailString = mActivity.getResources().getString(
                                R.string.motion_config_page_set_motion_info_failed);
                        Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Does the set work on the calling thread, then posts the UI result.
     */
    public void mesMDInfoSet(Bundle bundle) {
        int error = handleConfigSetMD(bundle);
        uiAfterSetConfigMD(error);
    }

    /******************************
     * 
     * go back
     * 
     ******************************/
    public void backToConfigFragment() {
        // Exceptions are printed and swallowed, so a failed transaction leaves this page showing.
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            RemoteConfigFragment channelFragement = new RemoteConfigFragment();
            ft.replace(R.id.deviceconfig_fragment_container, channelFragement, RemoteConfigFragment.getClassName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the channel on another page that replaces this one.
     */
    public void gotoChSelFragment() {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DeviceConfigRemoteMDChannelSelFragemnt channelFragement = new DeviceConfigRemoteMDChannelSelFragemnt();
            ft.replace(R.id.deviceconfig_fragment_container, channelFragement,
                    DeviceConfigRemoteMDChannelSelFragemnt.getClassName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only for devices that are not IPC, from the recording item's click handler.
     */
    public void gotoRecordingSelFragment() {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DeviceConfigRemoteMDRecordingSelFragemnt channelFragement = new DeviceConfigRemoteMDRecordingSelFragemnt();
            ft.replace(R.id.deviceconfig_fragment_container, channelFragement,
                    DeviceConfigRemoteMDRecordingSelFragemnt.getClassName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoSensitivitySelFragment() {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            DeviceConfigRemoteMDsensitivitySelFragment fragment = new DeviceConfigRemoteMDsensitivitySelFragment();
            ft.replace(R.id.deviceconfig_fragment_container, fragment,
                    DeviceConfigRemoteMDsensitivitySelFragment.getClassName());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other navigation methods, this one has no try/catch, so exceptions reach the
     * click handler.
     */
    public void gotoScheduleSelFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DeviceConfigRemoteMDScheduleFragment fragment = new DeviceConfigRemoteMDScheduleFragment();
        ft.replace(R.id.deviceconfig_fragment_container, fragment, DeviceConfigRemoteMDScheduleFragment.getClassName());
        ft.commit();
    }

    /**
     * Every toggle, save and refresh reads through here, so the clone that UIAfterGetMDInfo
     * installs at once changes what they all see.
     */
    public Channel getTmpChannel() {
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName() {
        return TAG;
    }

    /********************************
     * mes for get MD info
     ********************************/
    void mesGetMDInfo(Bundle bundle) {
        // A null bundle is ignored, so no UI update follows and the progress bar stays visible.
        if (bundle != null) {
            int errorCode = handleGetMDInfo(bundle);
            UIAfterGetMDInfo(errorCode);
        }
    }

    /**
     * Returns 0 when getMDInfo succeeds, -1 when the channel or device is missing or getMDInfo
     * fails, and ERROR_DEVICE_OPEN_FAIL when the device does not open. Unlike handleConfigSetMD,
     * it has no try/catch.
     */
    int handleGetMDInfo(Bundle bundle) {
        int result = -1;
        Channel channel = bundle.getParcelable("CHANNEL");
        if (channel != null) {
            Device device = channel.getDevice();
            if (device != null) {
                device.openDevice();
                if (!device.getIsDeviceOpen()) {
                    result = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                } else {
                    if (!channel.getMDInfo()) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
            }
        }
        return result;
    }
}
