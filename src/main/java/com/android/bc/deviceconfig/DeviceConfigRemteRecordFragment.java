/*
 * Shows and edits one device's recording settings: overwrite and pre-record toggles, plus
 * post-record and pack-duration rows that each open a sub-page. The setup runs in order:
 * onCreateView reads the fetch flag, onActivityCreated calls findViews, then initViews calls
 * refreshViews and setListener and may send a get command. Every edit goes into the edit device
 * held by GlobalAppManager. Saving sends those values with the registered device found by the same
 * id. Replies come back through DeviceRecordImplement, which runs a handle step and then a UI step
 * posted to mUIHandler.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

/**
 * mActivity, mUIHandler and mProgressBar are used here but declared in BaseControlFragment.
 */
public class DeviceConfigRemteRecordFragment extends BaseControlFragment {
    private static final String TAG = "DeviceConfigRemteRecordFragment";
    private RelativeLayout mNavigationLayout; // navigation bar
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    private BaseCancelProgressbar mCancelProgressbar; //load progress bar

    // record fragment component
    private RemoteItemLayout mOverWriteLayout;
    private RemoteItemLayout mPreRecordLayout;
    private RemoteItemLayout mPostRecordLayout;
    private RemoteItemLayout mRecordDuaLayout;

    /**
     * findViews fills this list in on-screen order: overwrite, pre-record, post-record, then pack
     * duration.
     */
    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<>();
    /**
     * A boxed Boolean that stays true unless the fragment arguments say otherwise.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // whether the recording info should be fetched from the device; defaults to true
        try {
            // If there are no arguments, getArguments() returns null and the exception resets the
            // flag to true. If there are arguments but the key is absent, Bundle.getBoolean
            // returns false and no fetch is made.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception ex) {
            mIsWantToGetInfo = true;
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.remote_config_record_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through mActivity, so this must run once the activity exists and
        // this fragment's layout is in it.
        findViews();
    }

    /**
     * Find the view of this fragment.
     */
    public void findViews() {
        // Tells the activity, by this class's TAG, which config page is showing.
        mActivity.setWhichConfigFragmentShow(getClassName());
        // Lookups go through the activity, not the fragment root, so these ids must be unique in
        // the activity's view tree.
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_record_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.recording_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);

        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_record_cancel_progress_bar);
        mOverWriteLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_over_write_item);
        mPreRecordLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_pre_record_item);
        mPostRecordLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_pos_record_item);
        mRecordDuaLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_record_pack_dua_item);

        // The two toggles use mode 3. The two rows that open sub-pages use mode 1 and show their
        // selection text, which refreshViews fills in.
        mOverWriteLayout.setItemMode(3);
        mPreRecordLayout.setItemMode(3);
        mPostRecordLayout.setItemMode(1);
        mPostRecordLayout.getSelText().setVisibility(View.VISIBLE);
        mRecordDuaLayout.setItemMode(1);
        mRecordDuaLayout.getSelText().setVisibility(View.VISIBLE);

        mOverWriteLayout.getTextView().setText(R.string.recording_page_overwrite);
        mPreRecordLayout.getTextView().setText(R.string.recording_page_pre_record);
        mPostRecordLayout.getTextView().setText(R.string.recording_page_post_record);
        mRecordDuaLayout.getTextView().setText(R.string.recording_page_pack_duration);

        mItemLayouts.add(mOverWriteLayout);
        mItemLayouts.add(mPreRecordLayout);
        mItemLayouts.add(mPostRecordLayout);
        mItemLayouts.add(mRecordDuaLayout);

        // Runs last because initViews needs every view found above.
        initViews();
    }

    /**
     * Initialize this fragments views.
     */
    public void initViews() {
        // Cached values from the edit device are shown before any fetch, and listeners are
        // attached before the get command is sent.
        refreshViews();
        setListener();
        // When the flag is false the cached edit-device values stay on screen and nothing is sent.
        if (mIsWantToGetInfo) {
            //get device recording info when first enter recording fragment
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.recording_page_get_recording_info);
            // Save stays hidden until a successful reply makes it visible again in
            // UIAfterGetRecordInfo.
            mRightButton.setVisibility(View.INVISIBLE);
            Device tmpDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel tmpChannel = GlobalAppManager.getInstance().getEditChannel();
            if (tmpDevice != null && tmpChannel != null) {
                // The command goes to the registered device with the edit device's id, not to the
                // edit device object itself.
                Device gDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
                if (gDevice == null) {
                    Log.e(TAG, "device is null!");
                } else {
                    Bundle tmpBundle = new Bundle();
                    tmpBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", gDevice);
                    // The reply arrives through DeviceRecordImplement.getRecordInfo, which calls
                    // mesGetRecordInfo.
                    sendDeviceMes(tmpBundle, Device.COMMAND_REMOTE_RECORD_GET, gDevice);
                }
            }
        }
    }

    /**
     * refresh views after getting device recording information.
     * @param errorCode
     */
    public void UIAfterGetRecordInfo(final int errorCode) {
        // View changes are posted to mUIHandler, so they run on that handler's thread whichever
        // thread delivered the reply.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                // 0 means success and -1 shows the generic fetch-failed text. Any other code is
                // turned into text by InfoManager; for example, ERROR_DEVICE_OPEN_FAIL from
                // handleGetRecordInfo lands in the last branch.
                if (0 == errorCode) {
                    Device tmpDevice = getTmpDevice();
                    if (tmpDevice != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // The edit device is replaced by clone() of the registered device with the
                        // same id, and refreshViews then reads the record from this new edit
                        // device.
                        Device newDevice = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(newDevice);
                        refreshViews();
                    }
                } else if (-1 == errorCode) {
                    String failStr = mActivity.getResources().getString(R.string.recording_page_get_recording_info_failed);
                    Toast.makeText(mActivity, failStr, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mActivity,
                            InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Set this fragments components listener, like click event.
     */
    public void setListener() {
        // Back replaces this page with RemoteConfigFragment and sends nothing, so unsaved edits
        // stay only in the edit device.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToConfigFragment();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                Device temDevice = getTmpDevice();
                if (temDevice != null) {
                    // The registered device is looked up again, so the admin check and the command
                    // both use it rather than the edit device.
                    Device gDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(temDevice.getDeviceId());
                    if (gDevice != null) {
                        // Without admin permission only a short toast appears and no command is
                        // sent.
                        if (!gDevice.getIsHasAdminPermission()) {
                            Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgressBarDesText(R.string.recording_page_set_recording_info);
                            Bundle tmpBundle = new Bundle();
                            tmpBundle.putParcelable("COMMAND_DATA_DEVICE_KEY", gDevice);
                            // The values come from the edit device, where the toggles here and the
                            // sub-pages store them. The command target is still the registered
                            // gDevice.
                            tmpBundle.putBoolean("ISOVER", temDevice.getDeviceRemoteManager().getRecord().getIsOverWrite());
                            tmpBundle.putBoolean("ISPRE_RECORD", temDevice.getDeviceRemoteManager().getRecord().getIsPreRecord());
                            tmpBundle.putInt("POST_RECORD", temDevice.getDeviceRemoteManager().getRecord().getPostRecord());
                            tmpBundle.putInt("PACK_DURATION", temDevice.getDeviceRemoteManager().getRecord().getRecordDur());
                            // The reply arrives through DeviceRecordImplement.setRecordInfo, which
                            // calls mesRecordInfoSet.
                            sendDeviceMes(tmpBundle, Device.COMMAND_REMOTE_RECORD_SET, gDevice);
                        }
                    }
                }
            }
        });

        // Cancel only hides the bar. The get command already sent still replies and still runs
        // UIAfterGetRecordInfo.
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });

        // Each tap flips the flag in the edit device's record and mirrors it in the button's
        // selected state. Nothing reaches the device until save, and if there is no edit device
        // the tap does nothing.
        mOverWriteLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device editDevice = getTmpDevice();
                if (editDevice != null) {
                    if (editDevice.getDeviceRemoteManager().getRecord().getIsOverWrite()) {
                        mOverWriteLayout.getCheckButton().setSelected(false);
                        editDevice.getDeviceRemoteManager().getRecord().setIsOverWrite(false);
                    } else {
                        mOverWriteLayout.getCheckButton().setSelected(true);
                        editDevice.getDeviceRemoteManager().getRecord().setIsOverWrite(true);
                    }
                }
            }
        });

        mPreRecordLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device device = getTmpDevice();
                if (device != null) {
                    if (device.getDeviceRemoteManager().getRecord().getIsPreRecord()) {
                        mPreRecordLayout.getCheckButton().setSelected(false);
                        device.getDeviceRemoteManager().getRecord().setIsPreRecord(false);
                    } else {
                        mPreRecordLayout.getCheckButton().setSelected(true);
                        device.getDeviceRemoteManager().getRecord().setIsPreRecord(true);
                    }
                }
            }
        });

        // Both rows leave this page by replacing it with the matching sub-page.
        mPostRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecordPosFragment();
            }
        });

        mRecordDuaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRecordDuraFragment();
            }
        });
    }

    /**
     * set recording information.
     * @param dataBundle
     * @return 0 on success, 66 if the device cannot be opened, -1 otherwise
     */
    public int handleRecordInfoSet(Bundle dataBundle) {
        // ret stays -1 when the bundle has no device, when the SDK call returns false, or when any
        // exception is caught and dropped by the empty catch.
        int ret = -1;
        try {
            Device device = dataBundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            // Bundle getters return false or 0 for missing keys, so a bundle with only the device
            // would ask for all flags off and both numbers 0.
            Boolean isOver = dataBundle.getBoolean("ISOVER");
            Boolean isPre = dataBundle.getBoolean("ISPRE_RECORD");
            int posSel = dataBundle.getInt("POST_RECORD");
            int dua = dataBundle.getInt("PACK_DURATION");
            if (device != null) {
                if (!device.getIsDeviceOpen()) {
                    // Opens the device on demand; the second check catches an open that did not
                    // succeed.
                    device.openDevice();
                }
                if (!device.getIsDeviceOpen()) {
                    ret = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                } else {
                    // The argument order differs from the bundle order: overwrite, pack duration,
                    // post-record, pre-record.
                    boolean ret1 = device.setRecordInfoSDK(isOver, dua, posSel, isPre);
                    if (ret1) {
                        ret = 0;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * refresh views after set recording information.
     * @param errorCode
     */
    public void uiAfterRecordInfoSet(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is the inherited mProgressBar shown by the save click, not
                // mCancelProgressbar used by the fetch.
                mProgressBar.setVisibility(View.INVISIBLE);
                // On success the bar is only hidden; no message appears and the page stays open.
                if (0 == errorCode) {
                } else if (-1 == errorCode) {
                    String failStr = mActivity.getResources().getString(R.string.recording_page_set_recording_info_failed);
                    Toast.makeText(DeviceConfigRemteRecordFragment.this.mActivity,
                            failStr, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(DeviceConfigRemteRecordFragment.this.mActivity,
                            InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * set recording information.
     * @param dataBundle
     */
    public void mesRecordInfoSet(Bundle dataBundle) {
        // The SDK work runs on whatever thread calls the delegate; only the UI step is posted to
        // mUIHandler.
        int ret = handleRecordInfoSet(dataBundle);
        uiAfterRecordInfoSet(ret);
    }

    /**
     * back to config fragment.
     */
    public void backToConfigFragment() {
        // Each navigation creates a new fragment and replaces the container's content without
        // addToBackStack, so no back-stack entry leads back to this page.
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        RemoteConfigFragment channelFragement = new RemoteConfigFragment();
        transaction.replace(R.id.deviceconfig_fragment_container, channelFragement, RemoteConfigFragment.getClassName());
        transaction.commit();
    }

    /**
     * go to duration fragment.
     */
    public void gotoRecordDuraFragment() {
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        DeviceConfigRemoteRecordDuraFragemnt channelFragement = new DeviceConfigRemoteRecordDuraFragemnt();
        transaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemoteRecordDuraFragemnt.getClassName());
        transaction.commit();
    }

    /**
     * go to post record fragment.
     */
    public void gotoRecordPosFragment() {
        FragmentManager fragmentMgr = getFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        DeviceConfigRemoteRecordPosFragment channelFragement = new DeviceConfigRemoteRecordPosFragment();
        transaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemoteRecordPosFragment.getClassName());
        transaction.commit();
    }

    /**
     * send device command.
     * @param bundle
     * @param commandId
     * @param device
     */
    public void sendDeviceMes(Bundle bundle, int commandId, Device device) {
        // If the device or bundle is null, nothing is sent and no reply will come.
        if (device != null && bundle != null) {
            // A new delegate is set before sending so that the reply to this command is routed to
            // this fragment's handlers.
            device.setCommandRecordViewDelegate(new DeviceRecordImplement());
            // The command id travels in the same bundle under DEVICE_COMMAND_KEY, next to the
            // command's data.
            bundle.putInt("DEVICE_COMMAND_KEY", commandId);
            device.sendDeviceCommand(bundle);
        }
    }

    /**
     * refresh views from the recording information of the edit device.
     */
    public void refreshViews() {
        // With no edit device the views keep whatever state they had.
        Device tmpDevice = getTmpDevice();
        if (tmpDevice != null) {
            // get information from TmpDevice
            if (tmpDevice.getDeviceRemoteManager().getRecord().getIsOverWrite()) {
                mOverWriteLayout.getCheckButton().setSelected(true);
            } else {
                mOverWriteLayout.getCheckButton().setSelected(false);
            }
            if (tmpDevice.getDeviceRemoteManager().getRecord().getIsPreRecord()) {
                mPreRecordLayout.getCheckButton().setSelected(true);
            } else {
                mPreRecordLayout.getCheckButton().setSelected(false);
            }
            // Post-record and pack duration are shown as text from DeviceRemoteManager helpers;
            // only the post-record helper takes a context.
            mPostRecordLayout.getSelText().setText(DeviceRemoteManager.getPostRecordString(mActivity,
                    tmpDevice.getDeviceRemoteManager().getRecord().getPostRecord()));
            mRecordDuaLayout.getSelText().setText(DeviceRemoteManager.getRecordDurString(
                    tmpDevice.getDeviceRemoteManager().getRecord().getRecordDur()));
            // IPC devices hide the pack-duration row, but save still sends the stored duration.
            if (tmpDevice.getIsIPCDevice()) {
                mRecordDuaLayout.setVisibility(View.GONE);
            } else {
                mRecordDuaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every read and edit on this page goes through this GlobalAppManager edit device, which may
     * be null.
     */
    public Device getTmpDevice() {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * This TAG is used both as the fragment-manager tag and in setWhichConfigFragmentShow.
     */
    public static String getClassName() {
        return TAG;
    }

    /**
     * get device recording information.
     * @param dataBundle
     */
    void mesGetRecordInfo(Bundle dataBundle) {
        // A null bundle leads to no UI update, so the cancelable progress bar stays up.
        if (null != dataBundle) {
            int ret = this.handleGetRecordInfo(dataBundle);
            this.UIAfterGetRecordInfo(ret);
        }
    }

    /**
     * @param dataBundle
     * @return 0 on success, 66 if the device cannot be opened, -1 otherwise
     */
    int handleGetRecordInfo(Bundle dataBundle) {
        // Same pattern as handleRecordInfoSet but without a try/catch, so an exception here
        // reaches the caller instead of becoming -1.
        int ret = -1;
        Device devItem = (Device) dataBundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (devItem != null) {
            if (!devItem.getIsDeviceOpen()) {
                devItem.openDevice();
            }
            if (!devItem.getIsDeviceOpen()) {
                ret = InfoManager.ERROR_DEVICE_OPEN_FAIL;
            } else {
                // On true, UIAfterGetRecordInfo clones the registered device and shows its record.
                boolean ret1 = devItem.getRecordInfoSDK();
                if (ret1) {
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /**
     * Adapts the device's two record callbacks to this fragment: getRecordInfo goes to
     * mesGetRecordInfo and setRecordInfo goes to mesRecordInfoSet.
     */
    private class DeviceRecordImplement implements Device.ICommandRecordViewDelegate {
        @Override
        public void getRecordInfo(Bundle dataBundle) {
            mesGetRecordInfo(dataBundle);
        }

        @Override
        public void setRecordInfo(Bundle dataBundle) {
            mesRecordInfoSet(dataBundle);
        }
    }
}
