/*
 * Lets the user choose which channels a motion event triggers recording on, editing the
 * record-channel byte array of the edit channel's motion detector. findViews gives the adapter the
 * global edit channel, then setListener and updateViews run in that order. Both click handlers
 * write 1 (record) or 0 (skip) into that array and then call updateViews. updateViews recomputes
 * the cached all-selected flag, syncs the "All" check and refreshes the list. Leaving through the
 * back button opens the motion-detection fragment without asking it to fetch info.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

public class DeviceConfigRemoteMDRecordingSelFragemnt extends BaseControlFragment{

    private static final String TAG = "DeviceConfigRemoteMDRecordingSelFragemnt";

    /* view */
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    private RelativeLayout mNavigationLayout;
    private ListView mChannelsListView;
    private RemoteItemLayout mAllItem;
    private RemoteMDRecordingAdapter mdRecordingAdapter;

    // config Data
    private Channel mSelChannel;
    /**
     * Cached result of isAllSel. The "All" handler reads it to choose between clearing and
     * setting, so updateViews must run after every change to keep it current.
     */
    private Boolean mIsAllSel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_md_recording_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews(){

        /* find navigationbar */
        mActivity.setWhichConfigFragmentShow(getClassName());
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_md_recording_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.motion_triggered_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mAllItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_md_recording_sel_all);
        mAllItem.setItemMode(3);
        mAllItem.getTextView().setText(R.string.motion_triggered_page_all);

        mChannelsListView= (ListView)mActivity.findViewById(R.id.remote_md_recording_sel_listview);
        mdRecordingAdapter = new RemoteMDRecordingAdapter(mActivity);
        mSelChannel = new Channel();
        // No clone is made here, so the adapter gets the channel object GlobalAppManager returns.
        mSelChannel = GlobalAppManager.getInstance().getEditChannel();
        mdRecordingAdapter.setSelChannel(mSelChannel);
        mChannelsListView.setAdapter(mdRecordingAdapter);

        setListener();
        updateViews();
    }

    public void setListener(){
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoMDFragment(false);
            }
        });

        // Toggles every channel at once. If all are currently selected, the first channelCount
        // entries are cleared, otherwise they are set to 1. The loop is bounded by both the device
        // channel count and the array length. With 4 channels and a 16-byte array only indices 0
        // to 3 change, and with 20 channels and 16 bytes only 0 to 15 change. A null channel or
        // device leaves everything unchanged.
        mAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Channel channel = mdRecordingAdapter.getTmpChannel();
                if(channel != null){
                    Device device = channel.getDevice();
                    if(device != null){
                        ChannelRemoteManager.MDetector mdDetector = channel.getChannelRemoteManager().getMDDetector();
                        byte[] chs = mdDetector.getRecordChannels();
                        if(mIsAllSel){
                            for(int i = 0; i < device.getChannelCount(); i ++){
                                if(i < chs.length){
                                    chs[i] = 0;
                                }
                            }
                        }else{
                            for(int i = 0; i < device.getChannelCount(); i ++){
                                if(i < chs.length){
                                    chs[i] = 1;
                                }
                            }
                        }
                        updateViews();
                    }
                }
            }
        });

        mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                Channel channel = mdRecordingAdapter.getTmpChannel();
                if(channel != null){
                    ChannelRemoteManager.MDetector mdDetector = channel.getChannelRemoteManager().getMDDetector();
                    byte[] chs = mdDetector.getRecordChannels();
                    // Positions past the end of the array are ignored. Any value other than 1
                    // becomes 1, and 1 becomes 0, so a stray value such as 2 counts as off and
                    // turns on with one tap.
                    if(position < chs.length){
                        // toggle recording for the tapped channel
                        if(1 != chs[position]){
                            chs[position] = 1;
                        }else{
                            chs[position] = 0;
                        }
                        updateViews();
                    }
                }
            }
        });
    }

    public void updateViews(){
        if(isAllSel()){
            mIsAllSel = true;
        }else{
            mIsAllSel = false;
        }
        if(mIsAllSel){
            mAllItem.getCheckButton().setSelected(true);
        }else{
            mAllItem.getCheckButton().setSelected(false);
        }

        mdRecordingAdapter.notifyDataSetChanged();
    }

    /**
     * True only when each entry checked equals 1. Only the first min(channelCount, array length)
     * entries are checked, so later bytes are ignored. A device with zero channels yields true. A
     * null channel or device yields false. Example: channelCount 3 with bytes {1,1,0,...} gives
     * false at index 2.
     */
    public Boolean isAllSel(){
        Channel channel = mdRecordingAdapter.getTmpChannel();
        if(channel == null) return false;
        Device device = channel.getDevice();
        if(device != null){
            ChannelRemoteManager.MDetector mdDetector = channel.getChannelRemoteManager().getMDDetector();
            byte[] chs = mdDetector.getRecordChannels();
            for(int i = 0; i < device.getChannelCount(); i ++){
                if(i < chs.length){
                    if(chs[i] != 1){
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same navigation as the back button on the channel picker. The flag is stored under
     * KEY_IS_WANT_TO_GET_INFO in the new fragment's arguments.
     */
    public void gotoMDFragment(Boolean isWantToGetInfo){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteMDFragement channelFragement = new DeviceConfigRemoteMDFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", isWantToGetInfo);
        channelFragement.setArguments(bundle);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemoteMDFragement.getClassName());
        fragmentTransaction.commit();
    }

    public Channel getEditChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName(){
        return TAG;
    }
}
