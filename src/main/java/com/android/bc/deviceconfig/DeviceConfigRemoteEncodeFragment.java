/*
 * Shows and edits a remote device channel's encoding settings (stream type, audio, resolution,
 * frame rate and bit rate). On start it can ask the device for the current encode config through
 * sendDeviceMes. The reply comes back through the DeviceEncodImplement delegate into
 * handleGetEncodeInfo, and UIAfterGetEncodeInfo then puts a clone of the channel into
 * GlobalAppManager's edit slot and redraws. Edits act on that edit channel; each row click
 * replaces this screen with a selection fragment in the same container. Saving packs the main and
 * sub stream settings into one bundle, sent through the same delegate path and reported by
 * uiAfterSetConfigEncode. findViews has to run before initChannelViews, because the refresh and
 * the listeners use the views it looks up.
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
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class DeviceConfigRemoteEncodeFragment extends BaseControlFragment {
    private static final String TAG = "DeviceConfigRemoteEncodeFragment";

    /**
     * Navigation bar controls, found inside mNavigationLayout. The right one is the save button
     * and is hidden while the encode info is being fetched.
     */
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    /**
     * One row per setting. The channel, stream, resolution, frame rate and bit rate rows open
     * selection fragments; the audio row toggles in place.
     */
    private RemoteItemLayout mEncodeChSelItemLayout;
    private RemoteItemLayout mEncodeStreamSelItemLayout;
    private RemoteItemLayout mEncodeAudioSelItemLayout;
    private RemoteItemLayout mEncodeResolutionSelItemLayout;
    private RemoteItemLayout mEncodeFrameSelItemLayout;
    private RemoteItemLayout mEncodeBitSelItemLayout;

    private RelativeLayout mNavigationLayout;
    /**
     * Overlay shown only while fetching. Saving uses the inherited mProgressBar instead.
     */
    private BaseCancelProgressbar mCancelProgressbar;

    /**
     * Whether initChannelViews asks the device for the current encode config. It is a boxed
     * Boolean, set once in onCreateView.
     */
    private Boolean mIsWantToGetInfo = true;

    // default is true, get data from configure
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If getArguments() returns null, the call throws and the catch falls back to true. If
        // arguments exist but lack the key, Bundle.getBoolean returns false. So a fetch happens
        // only with an explicit true or with no arguments at all.
        try {
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception ex) {
            mIsWantToGetInfo = true;
        }
        // Inflated without attaching. The rows are later looked up through mActivity, not through
        // this returned view.
        return inflater.inflate(R.layout.remote_config_encode_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here rather than in onCreateView because findViews searches through mActivity, so
        // this fragment's layout has to be in the activity's view hierarchy first.
        findViews();
    }

    public void findViews() {
        // Tells the activity which config fragment is showing, using the name getClassName
        // returns.
        mActivity.setWhichConfigFragmentShow(getClassName());
        // navigation bar
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_encode_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.encode_config_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);

        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_encode_cancel_progress_bar);

        // CH views
        mEncodeChSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_channel_sel);
        mEncodeStreamSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_stream_type);
        mEncodeAudioSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_audio);
        mEncodeResolutionSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_resolution);
        mEncodeFrameSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_frame_rate);
        mEncodeBitSelItemLayout = (RemoteItemLayout) mActivity.findViewById(R.id.remote_encode_bit_rate);

        // item mode 1: selection item
        mEncodeChSelItemLayout.setItemMode(1);
        // Selection rows show their current value in getSelText, which refreshViews fills in.
        mEncodeChSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mEncodeChSelItemLayout.getTextView().setText(R.string.encode_config_page_channel);

        mEncodeStreamSelItemLayout.setItemMode(1);
        mEncodeStreamSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mEncodeStreamSelItemLayout.getTextView().setText(R.string.encode_config_page_stream_type);

        // item mode 3: check item
        mEncodeAudioSelItemLayout.setItemMode(3);
        mEncodeAudioSelItemLayout.getTextView().setText(R.string.encode_config_page_audio);

        mEncodeResolutionSelItemLayout.setItemMode(1);
        mEncodeResolutionSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mEncodeResolutionSelItemLayout.getTextView().setText(R.string.encode_config_page_resolution);

        mEncodeFrameSelItemLayout.setItemMode(1);
        mEncodeFrameSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mEncodeFrameSelItemLayout.getTextView().setText(R.string.encode_config_page_frame_rate);

        mEncodeBitSelItemLayout.setItemMode(1);
        mEncodeBitSelItemLayout.getSelText().setVisibility(View.VISIBLE);
        mEncodeBitSelItemLayout.getTextView().setText(R.string.encode_config_page_max_bitrate);

        // Runs last, after every row has been found and set up, because it redraws those rows and
        // attaches listeners to them.
        initChannelViews();

    }

    public void initChannelViews() {
        // Draws from whatever edit channel is already held, so the rows show values before any
        // device reply arrives.
        refreshViews();

        setListener();

        // Fetch path: the overlay is shown and the save button made invisible until
        // UIAfterGetEncodeInfo reports success, so save cannot be clicked before a fresh config
        // arrives.
        if (true == mIsWantToGetInfo) {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.encode_config_page_get_encode_info);
            mRightButton.setVisibility(View.INVISIBLE);
            Device dev = GlobalAppManager.getInstance().getEditDevice();
            Channel ch = GlobalAppManager.getInstance().getEditChannel();

            // When either edit object is null, no request is sent.
            if ((dev != null) && (ch != null)) {

                // Re-resolves the edit device and channel to the instances GlobalAppManager keeps,
                // by device ID and by channel. The request goes to that managed device.
                Device tmpDev = GlobalAppManager.getInstance().getDeviceByDeviceID(dev.getDeviceId());
                Channel tmpCh = GlobalAppManager.getInstance().getChannlByChannel(ch);
                if ((tmpDev != null) && (tmpCh != null)) {

                    Bundle mesData = new Bundle();
                    mesData.putParcelable("CHANNEL", tmpCh);
                    // 60003: get encode config
                    sendDeviceMes(mesData, Device.COMMAND_REMOTE_ENCODE_GET, tmpDev);
                } else {
                    Log.e(TAG, "device is null!");
                }
            }

        }
    }

    public void UIAfterGetEncodeInfo(final int errorCode) {
        // Posted to mUIHandler because this is reached from the device delegate callback; every
        // view change below runs through the handler.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                // 0 means success and -1 a generic failure from handleGetEncodeInfo. Any other
                // code, such as InfoManager.ERROR_DEVICE_OPEN_FAIL, is turned into text by
                // InfoManager.
                if (0 == errorCode) {
                    Channel tmpCh = getTmpChannel();
                    if (tmpCh != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // Replaces the edit channel with a clone of the managed channel, so
                        // getTmpChannel returns this clone from now on.
                        Channel ch = GlobalAppManager.getInstance().getChannlByChannel(tmpCh);
                        ch = (Channel) ch.clone();
                        GlobalAppManager.getInstance().setEditChannel(ch);
                        // Redraws after the swap so the rows reflect the fetched values.
                        refreshViews();
                    }

                } else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(
                            R.string.encode_config_page_get_encode_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG)
                            .show();
                }
            }

        });
    }

    public void sendDeviceMes(Bundle mesData, int order, Device curDevice) {
        if ((curDevice != null) && (mesData != null)) {
            // A new delegate is installed on every send, so the device holds a delegate bound to
            // this fragment instance when the command goes out.
            curDevice.setCommandEncodeViewDelegate(new DeviceEncodImplement());

            // Writes the command code into the caller's bundle, so the caller's keys and the
            // command travel together in one bundle.
            mesData.putInt("DEVICE_COMMAND_KEY", order);
            curDevice.sendDeviceCommand(mesData);
        }
    }

    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leaves without sending anything. Edits remain only in the edit channel.
                hideSoftInput();
                backToConfigFragment();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                // Values are read from the edit channel tmpCh, while the bundle carries the
                // managed channel ch found from it. The device is looked up by tmpCh's device ID.
                Channel tmpCh = getTmpChannel();
                if (tmpCh != null) {
                    Channel ch = GlobalAppManager.getInstance().getChannlByChannel(tmpCh);
                    if (ch != null) {
                        Device dev = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpCh.getDeviceId());
                        if (dev != null) {
                            // Stops before any progress UI or command when the device reports no
                            // admin permission.
                            if (dev.getIsHasAdminPermission() == false) {
                                Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                                    Toast.LENGTH_SHORT).show();
                                return;
                            }

                            ChannelRemoteManager.EncodeCurrentSel curentSel = tmpCh.getChannelRemoteManager()
                                    .getEncodeCurrentSel();
                            if (curentSel != null) {
                                // Saving uses the inherited mProgressBar, which
                                // uiAfterSetConfigEncode hides again.
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgressBarDesText(R.string.encode_config_page_set_encode_info);

                                Bundle mesData = new Bundle();
                                // The main and sub stream settings are both sent in one command,
                                // whichever stream the screen shows, so the other stream's stored
                                // values are resent as they are. Frame and bit rates go as longs
                                // and resolution as an int ID.
                                mesData.putBoolean("MAIN_AUDIO", curentSel.getMainEncodeSel().getEncodeCFG().getAudio());
                                mesData.putInt("MAIN_RESOLUTION", curentSel.getMainEncodeSel().getEncodeCFG()
                                        .getResolutionID());
                                mesData.putLong("MAIN_FRAME_RATE", curentSel.getMainEncodeSel().getEncodeCFG()
                                        .getFrameRate());
                                mesData.putLong("MAIN_BIT_RATE", curentSel.getMainEncodeSel().getEncodeCFG()
                                        .getBitRate());
                                mesData.putBoolean("SUB_AUDIO", curentSel.getSubEncodeSel().getEncodeCFG().getAudio());
                                mesData.putInt("SUB_RESOLUTION", curentSel.getSubEncodeSel().getEncodeCFG()
                                        .getResolutionID());
                                mesData.putLong("SUB_FRAME_RATE", curentSel.getSubEncodeSel().getEncodeCFG()
                                        .getFrameRate());
                                mesData.putLong("SUB_BIT_RATE", curentSel.getSubEncodeSel().getEncodeCFG()
                                        .getBitRate());
                                mesData.putParcelable("CHANNEL", ch);
                                // 60004: set encode config
                                sendDeviceMes(mesData, Device.COMMAND_REMOTE_ENCODE_SET, dev);
                            }
                        }
                    }
                }

            }
        });
        // Cancel only hides the overlay; this listener sends nothing to the device.
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mCancelProgressbar.setVisibility(View.GONE);
            }
        });

        // Toggles audio for the displayed stream in the edit channel and mirrors the new state on
        // the check button. Nothing reaches the device until save.
        mEncodeAudioSelItemLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Channel tmpCh = getTmpChannel();
                if (tmpCh != null) {
                    ChannelRemoteManager.EncodeCurrentSel encodeSel = tmpCh.getChannelRemoteManager()
                            .getEncodeCurrentSel();
                    // A streamSel other than 0 or 2 matches neither branch, so the click changes
                    // nothing.
                    int streamSel = encodeSel.getStreamSel();
                    // 0: sub (fluent) stream, 2: main (clear) stream
                    if (0 == streamSel) {
                        if (encodeSel.getSubEncodeSel().getEncodeCFG().getAudio()) {
                            encodeSel.getSubEncodeSel().getEncodeCFG().setAudio(false);
                            mEncodeAudioSelItemLayout.getCheckButton().setSelected(false);
                        } else {
                            encodeSel.getSubEncodeSel().getEncodeCFG().setAudio(true);
                            mEncodeAudioSelItemLayout.getCheckButton().setSelected(true);
                        }
                    } else if (2 == streamSel) {
                        if (encodeSel.getMainEncodeSel().getEncodeCFG().getAudio()) {
                            encodeSel.getMainEncodeSel().getEncodeCFG().setAudio(false);
                            mEncodeAudioSelItemLayout.getCheckButton().setSelected(false);
                        } else {
                            encodeSel.getMainEncodeSel().getEncodeCFG().setAudio(true);
                            mEncodeAudioSelItemLayout.getCheckButton().setSelected(true);
                        }
                    }

                }

            }
        });

        // Each remaining row handler swaps in its selection fragment through the goto methods
        // below.
        mEncodeChSelItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChSelFragment();
            }
        });

        mEncodeStreamSelItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStreamSelFragment();
            }
        });

        mEncodeResolutionSelItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoResSelFragment();
            }
        });

        mEncodeFrameSelItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFrameSelFragment();
            }
        });

        mEncodeBitSelItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBitRateSelFragment();
            }
        });

    }

    public void refreshViews() {

        // Does nothing if no edit channel or no device is set.
        Channel tmpCh = getTmpChannel();
        if (tmpCh != null) {
            Device dev = tmpCh.getDevice();
            if (dev != null) {
                // IPC devices hide the channel row, but its label is still filled in below.
                if (dev.getIsIPCDevice()) {
                    mEncodeChSelItemLayout.setVisibility(View.GONE);
                } else {
                    mEncodeChSelItemLayout.setVisibility(View.VISIBLE);
                }

                // Channel IDs are zero-based and shown one-based, padded to two digits. ID 0 shows
                // as 01 and ID 11 as 12; ID 99 and above give three digits, e.g. 100.
                int curCh = tmpCh.getChannelId() + 1;
                String prefixCh = mActivity.getResources().getString(R.string.common_channel);
                String curChSerial = String.format("%02d", curCh);
                mEncodeChSelItemLayout.getSelText().setText(prefixCh + " " + curChSerial);

                ChannelRemoteManager.EncodeCurrentSel encodeSel = tmpCh.getChannelRemoteManager()
                        .getEncodeCurrentSel();
                int streamSel = encodeSel.getStreamSel();
                // hasValue and isBitExist record whether the stored frame rate and bit rate were
                // found in the profile's lists. Only one stream branch below uses them per call.
                Boolean hasValue = false;
                Boolean isBitExist = false;
                EncodeProfile curEncodeProfile = null;
                ChannelRemoteManager chRemoteManager = getTmpChannel().getChannelRemoteManager();
                // The profile Utility.getCurAbility returns for the current selection supplies the
                // resolution name and the allowed frame and bit rates. If it is null, only the
                // channel, stream and audio rows are updated.
                curEncodeProfile = Utility.getCurAbility(chRemoteManager.getEncodeProfiles(), encodeSel);
                // Stream 0 reads the sub stream settings and profile, and stream 2 the main ones.
                // Any other value leaves every row except the channel row as it was.
                if (0 == streamSel) {
                    mEncodeStreamSelItemLayout.getSelText().setText(R.string.encode_stream_page_fluent);
                    if (encodeSel.getSubEncodeSel().getEncodeCFG().getAudio()) {
                        mEncodeAudioSelItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mEncodeAudioSelItemLayout.getCheckButton().setSelected(false);
                    }

                    if (curEncodeProfile != null) {
                        // The resolution text comes from the profile, not from the stored config.
                        mEncodeResolutionSelItemLayout.getSelText().setText(
                                "" + curEncodeProfile.getSubProfile().getResolutionName());

                        long frameRateSel = encodeSel.getSubEncodeSel().getEncodeCFG().getFrameRate();
                        ArrayList<Long> frameRateList = curEncodeProfile.getSubProfile()
                                .getFrameRateArrayList();
                        // Comparison is by value: frameRateSel is a primitive long, so each list
                        // element is unboxed. The loop does not break, so the text is set on every
                        // match.
                        for (int i = 0; i < frameRateList.size(); ++i) {
                            if (frameRateList.get(i) == frameRateSel) {
                                hasValue = true;
                                mEncodeFrameSelItemLayout.getSelText().setText("" + String.valueOf(frameRateList.get(i)));
                            }
                        }

                        // When the stored rate is absent from the list, the list's first entry
                        // becomes the selection and is written back into the config. For example,
                        // stored 30 with list [25, 20, 15] becomes 25. Utility.isInList(0, size)
                        // gates the get(0) call.
                        if ((Utility.isInList(0, frameRateList.size()) == true) && (hasValue == false)) {
                            encodeSel.getSubEncodeSel().getEncodeCFG().setFrameRate(frameRateList.get(0));
                            mEncodeFrameSelItemLayout.getSelText().setText("" + String.valueOf(frameRateList.get(0)));
                        }

                        long bitRateSel = encodeSel.getSubEncodeSel().getEncodeCFG().getBitRate();
                        ArrayList<Long> bitRateList = curEncodeProfile.getSubProfile()
                                .getBitRateArrayList();
                        for (int i = 0; i < bitRateList.size(); ++i) {
                            if (bitRateList.get(i) == bitRateSel) {
                                isBitExist = true;
                                mEncodeBitSelItemLayout.getSelText().setText("" + String.valueOf(bitRateList.get(i)));
                            }
                        }

                        // Same fallback for the bit rate. A replaced value is what the save button
                        // later sends.
                        if ((Utility.isInList(0, bitRateList.size()) == true) && (isBitExist == false)) {
                            encodeSel.getSubEncodeSel().getEncodeCFG().setBitRate(bitRateList.get(0));
                            mEncodeBitSelItemLayout.getSelText().setText("" + String.valueOf(bitRateList.get(0)));
                        }

                    }

                } else if (2 == streamSel) {
                    // Mirrors the stream 0 branch, using the main stream settings and the main
                    // profile.
                    mEncodeStreamSelItemLayout.getSelText().setText(R.string.encode_stream_page_clear);
                    if (encodeSel.getMainEncodeSel().getEncodeCFG().getAudio()) {
                        mEncodeAudioSelItemLayout.getCheckButton().setSelected(true);
                    } else {
                        mEncodeAudioSelItemLayout.getCheckButton().setSelected(false);
                    }

                    if (curEncodeProfile != null) {
                        mEncodeResolutionSelItemLayout.getSelText().setText(
                                "" + curEncodeProfile.getMainProfile().getResolutionName());

                        long mainFrameRateSel = encodeSel.getMainEncodeSel().getEncodeCFG().getFrameRate();
                        ArrayList<Long> mainFrameRateList = curEncodeProfile.getMainProfile()
                                .getFrameRateArrayList();
                        for (int i = 0; i < mainFrameRateList.size(); ++i) {
                            if (mainFrameRateList.get(i) == mainFrameRateSel) {
                                hasValue = true;
                                mEncodeFrameSelItemLayout.getSelText().setText(
                                        "" + String.valueOf(mainFrameRateList.get(i)));
                            }
                        }

                        // Falls back to the first main-profile frame rate when the stored one is
                        // not listed, writing it into the main config.
                        if ((Utility.isInList(0, mainFrameRateList.size()) == true) && (hasValue == false)) {
                            encodeSel.getMainEncodeSel().getEncodeCFG().setFrameRate(mainFrameRateList.get(0));
                            mEncodeFrameSelItemLayout.getSelText().setText("" + String.valueOf(mainFrameRateList.get(0)));
                        }

                        long bitRateSel = encodeSel.getMainEncodeSel().getEncodeCFG().getBitRate();
                        ArrayList<Long> bitRateList = curEncodeProfile.getMainProfile()
                                .getBitRateArrayList();
                        for (int i = 0; i < bitRateList.size(); ++i) {
                            if (bitRateList.get(i) == bitRateSel) {
                                isBitExist = true;
                                mEncodeBitSelItemLayout.getSelText().setText("" + String.valueOf(bitRateList.get(i)));
                            }
                        }

                        if ((Utility.isInList(0, bitRateList.size()) == true) && (isBitExist == false)) {
                            encodeSel.getMainEncodeSel().getEncodeCFG().setBitRate(bitRateList.get(0));
                            mEncodeBitSelItemLayout.getSelText().setText("" + String.valueOf(bitRateList.get(0)));
                        }

                    }

                }
            }
        }
    }

    public int handleConfigSetEncode(Bundle mesData) {
        // Any exception is swallowed. Every call that can throw comes before errorId leaves -1, so
        // an exception makes the method return -1.
        int errorId = -1;
        try {
            // Missing keys read as false or 0 through Bundle's defaults.
            Boolean mainAudio = mesData.getBoolean("MAIN_AUDIO");
            int mainResoluton = mesData.getInt("MAIN_RESOLUTION");
            long mainFrameRate = mesData.getLong("MAIN_FRAME_RATE");
            long mainBitRate = mesData.getLong("MAIN_BIT_RATE");
            Boolean subAudio = mesData.getBoolean("SUB_AUDIO");
            int subResouton = mesData.getInt("SUB_RESOLUTION");
            long subFrameRate = mesData.getLong("SUB_FRAME_RATE");
            long subBitRate = mesData.getLong("SUB_BIT_RATE");
            Channel curCh = (Channel) mesData.getParcelable("CHANNEL");
            if (null == curCh) {
                errorId = -1;
            } else {
                Device curDev = curCh.getDevice();
                if (null == curDev) {
                    errorId = -1;
                } else {
                    // Opens the device on demand and checks again. A device that still reports
                    // closed yields ERROR_DEVICE_OPEN_FAIL and the SDK call is skipped.
                    if (!curDev.getIsDeviceOpen()) {
                        curDev.openDevice();
                    }
                    if (!curDev.getIsDeviceOpen()) {
                        // 66: device could not be opened
                        errorId = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                    } else {
                        // The SDK call receives all eight values; a false result maps to -1.
                        Boolean result = curCh.setEncodeInfoSDK(mainAudio, mainResoluton, mainFrameRate, mainBitRate,
                                subAudio, subResouton, subFrameRate, subBitRate);
                        if (true == result) {
                            errorId = 0;
                        } else {
                            errorId = -1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return errorId;
    }

    public void uiAfterSetConfigEncode(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.INVISIBLE);
                // Success (0) shows nothing and the screen stays. -1 shows the set-failed text,
                // and any other code goes through InfoManager.
                if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(
                            R.string.encode_config_page_set_encode_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                } else if (0 != errorCode) {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG)
                            .show();
                }

            }

        });

    }

    public void mesSetConfigEncode(Bundle mesData) {
        // The device work runs on whatever thread invokes the delegate; only the UI reaction is
        // posted to the handler.
        int errorCode = handleConfigSetEncode(mesData);
        uiAfterSetConfigEncode(errorCode);
    }

    public void backToConfigFragment() {
        // Each navigation method replaces the container's content without addToBackStack, so the
        // system back stack does not return here. The new fragment is tagged with its own
        // getClassName value.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RemoteConfigFragment channelFragement = new RemoteConfigFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                RemoteConfigFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoChSelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeChSelFragment channelFragement = new DeviceConfigRemoteEncodeChSelFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteEncodeChSelFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoStreamSelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeStreamSelFragment channelFragement = new DeviceConfigRemoteEncodeStreamSelFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteEncodeStreamSelFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoResSelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeResSelFragment channelFragement = new DeviceConfigRemoteEncodeResSelFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteEncodeResSelFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoFrameSelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeFrameSelFragment channelFragement = new DeviceConfigRemoteEncodeFrameSelFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteEncodeFrameSelFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoBitRateSelFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteEncodeBitSelFragment channelFragement = new DeviceConfigRemoteEncodeBitSelFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteEncodeBitSelFragment.getClassName());
        fragmentTransaction.commit();
    }

    public Channel getTmpChannel() {
        // Re-read from GlobalAppManager on each call, so the clone swapped in by
        // UIAfterGetEncodeInfo is seen at once by every method here.
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName() {
        // Fixed string matching the class's simple name, passed to setWhichConfigFragmentShow.
        return "DeviceConfigRemoteEncodeFragment";
    }

    // get encode info

    void mesGetEncodeInfo(Bundle mesData) {
        // A null bundle is ignored, with no UI update.
        if (mesData != null) {
            int error_id = handleGetEncodeInfo(mesData);
            UIAfterGetEncodeInfo(error_id);
        }
    }

    int handleGetEncodeInfo(Bundle mesData) {
        // -1 covers a null channel, a null device and a failed SDK read. Only a true result from
        // getEncodeInfoSDK gives 0.
        int error_id = -1;
        Channel channel = mesData.getParcelable("CHANNEL");
        if (channel != null) {
            Device device = channel.getDevice();
            if (device != null) {
                // Same open-on-demand check as in handleConfigSetEncode; a device still closed
                // afterwards gives ERROR_DEVICE_OPEN_FAIL.
                if (!device.getIsDeviceOpen()) {
                    device.openDevice();
                }
                if (!device.getIsDeviceOpen()) {
                    // 66: device could not be opened
                    error_id = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                } else {
                    if (channel.getEncodeInfoSDK()) {
                        error_id = 0;
                    }
                }
            }
        }
        return error_id;
    }

    /**
     * Adapter handed to the device by sendDeviceMes. The get callback goes to mesGetEncodeInfo and
     * the set callback to mesSetConfigEncode.
     */
    private class DeviceEncodImplement implements Device.ICommandEncodeViewDelegate {
        @Override
        public void getEncodeInfo(Bundle mesData) {
            mesGetEncodeInfo(mesData);
        }

        @Override
        public void setEncodeInfo(Bundle mesData) {
            mesSetConfigEncode(mesData);
        }

    }

}
