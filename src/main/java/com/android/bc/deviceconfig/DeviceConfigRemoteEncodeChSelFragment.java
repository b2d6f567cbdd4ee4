/*
 * Lets the user choose which channel of the device being configured has its encode settings
 * edited, then returns to the encode screen. findViews runs from onActivityCreated. It sets up the
 * shared navigation bar, clones GlobalAppManager's edit channel into mSelChannel and gives that
 * copy to the list adapter. A row tap looks up the device owning that channel and clones the
 * tapped channel. It then makes a clone of the app's own copy of that channel the new edit channel
 * and opens DeviceConfigRemoteEncodeFragment with KEY_IS_WANT_TO_GET_INFO true. The back button
 * opens the same fragment with false, so the edit channel and that flag are what carry state to
 * the next screen.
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
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteChannelSelAdapter;

public class DeviceConfigRemoteEncodeChSelFragment extends BaseControlFragment {

    private static final String TAG = "DeviceConfigRemoteChannelFragement";
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;

    private ListView mChannelsListView;

    private RemoteChannelSelAdapter mChannelSelAdapter;

    /**
     * The channel shown as currently chosen; it holds clones rather than the global edit channel
     * object, and its device id is what the tap handler uses to find the device.
     */
    private Channel mSelChannel;

    private RelativeLayout mNavigationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.remote_config_encode_channel_sel_fragment,
                container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through mActivity.findViewById, so this has to run after the layout
        // is inflated and attached, which is why it is here and not in onCreateView.
        this.findViews();
    }
    public void findViews() {
        // Tells the hosting activity which config screen is now showing, using the same name
        // getClassName gives to other callers.
        mActivity.setWhichConfigFragmentShow(getClassName());
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_ecode_channel_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.remote_config_channel_choose_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);

        mLeftButton.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the hidden right button still takes its place in the bar's
        // layout.
        mRightButton.setVisibility(View.INVISIBLE);

        mChannelsListView = (ListView)mActivity.findViewById(R.id.remote_encode_channel_sel_listview);

        mChannelSelAdapter = new RemoteChannelSelAdapter(mActivity);
        mSelChannel = new Channel();
        // Requires a current edit channel: a null from getEditChannel throws here before the list
        // gets any data.
        mSelChannel = (Channel)GlobalAppManager.getInstance().getEditChannel().clone();
        mChannelSelAdapter.updateAdapterDate(mSelChannel);

        mChannelsListView.setAdapter(mChannelSelAdapter);
        this.setListener();
    }
    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                gotoEncodeFragment(false);
            }
        });
        mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                // The tap position indexes the channels of the device that owns the selected
                // channel, so the adapter rows must follow getChannelAtPosition's order; with no
                // such device or no channel at that position the tap does nothing.
                Device selectDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(mSelChannel.getDeviceId());
                if(selectDevice != null){
                    Channel selChannel = selectDevice.getChannelAtPosition(position);
                    if(selChannel != null){
                        DeviceConfigRemoteEncodeChSelFragment.this.mSelChannel = (Channel)selChannel.clone();
                        mChannelSelAdapter.notifyDataSetChanged();
                        // The new edit channel is cloned from GlobalAppManager's own entry for the
                        // tapped channel, not from the device list object, so edits start from the
                        // app's current copy.
                        Channel editChannel = (Channel) GlobalAppManager.getInstance().getChannlByChannel(mSelChannel).clone();
                        Channel channel2 = (Channel)editChannel.clone();
                        GlobalAppManager.getInstance().setEditChannel(channel2);
                        GlobalAppManager.getInstance().setEditChannel(editChannel);
                        // True is passed only here, after a new channel is picked; every other
                        // route back to the encode screen in these files passes false.
                        gotoEncodeFragment(true);
                    }
                }
            }
        });
    }

    /**
     * Replaces whatever is in the config container with a new encode fragment; the transaction is
     * not added to the back stack, so system back does not return to this list.
     */
    public void gotoEncodeFragment(Boolean isWantToGetInfo) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DeviceConfigRemoteEncodeFragment channelFragement = new DeviceConfigRemoteEncodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", isWantToGetInfo);
        channelFragement.setArguments(bundle);
        ft.replace(R.id.deviceconfig_fragment_container,
                channelFragement, DeviceConfigRemoteEncodeFragment.getClassName());
        ft.commit();
    }

    /**
     * Reads the global edit channel on each call, so it reflects any change made by the tap
     * handler.
     */
    public Channel getEditChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Static so other classes can get this screen's name without an instance.
     */
    public static  String getClassName() {
        return "DeviceConfigRemoteChannelFragement";
    }
}
