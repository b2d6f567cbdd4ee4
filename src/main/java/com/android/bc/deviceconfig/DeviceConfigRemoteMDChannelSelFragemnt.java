/*
 * Shows the channels of the device whose channel is being edited and lets the user pick one for
 * motion-detection setup. onActivityCreated calls findViews, which wires the navigation bar, seeds
 * the list adapter with a clone of the global edit channel and then installs listeners. Tapping a
 * channel replaces the global edit channel with fresh clones of that channel and opens the
 * motion-detection fragment asking it to fetch info. The back button opens the same fragment
 * without that request. The GlobalAppManager edit channel is the state shared with the other
 * configuration fragments.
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

public class DeviceConfigRemoteMDChannelSelFragemnt extends BaseControlFragment{

    private static final String TAG = "DeviceConfigRemoteMDChannelSelFragemnt";

    /* view */
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    private RelativeLayout mNavigationLayout;
    private ListView mChannelsListView;
    private RemoteChannelSelAdapter mChannelSelAdapter;

    // config Data
    private Channel mSelChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_md_channel_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    /**
     * Views are looked up through the activity, not the fragment's own root, so this must run
     * after the layout is attached, which onActivityCreated ensures. The name passed to
     * setWhichConfigFragmentShow matches getClassName.
     */
    public void findViews(){

        /* find navigationbar */
        mActivity.setWhichConfigFragmentShow("DeviceConfigRemoteMDChannelSelFragemnt");
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_md_channel_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.remote_config_channel_choose_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mChannelsListView= (ListView)mActivity.findViewById(R.id.remote_md_channel_sel_listview);
        mChannelSelAdapter = new RemoteChannelSelAdapter(mActivity);
        // A clone is kept so this screen's current pick lives apart from the global edit channel
        // until a row is tapped.
        mSelChannel = (Channel)GlobalAppManager.getInstance().getEditChannel().clone();
        mChannelSelAdapter.updateAdapterDate(mSelChannel);
        mChannelsListView.setAdapter(mChannelSelAdapter);

        setListener();
    }

    public void setListener(){
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoMDFragment(false);
            }
        });

        mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                // The device is found from the device id of the current pick, and the list
                // position is mapped to a channel of that device. If either lookup returns null,
                // the tap does nothing and no navigation happens.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(mSelChannel.getDeviceId());
                if(device != null){
                    Channel chan = device.getChannelAtPosition(position);
                    if(chan != null){
                        mSelChannel = (Channel)chan.clone();
                        mChannelSelAdapter.notifyDataSetChanged();

                        // The global copy matching the picked channel is cloned twice.
                        // setEditChannel gets the snapshot first and the working copy last, so the
                        // working copy is the value a following getEditChannel returns.
                        Channel editChannel = (Channel)GlobalAppManager.getInstance().getChannlByChannel(mSelChannel).clone();
                        Channel snapChannel = (Channel)editChannel.clone();
                        GlobalAppManager.getInstance().setEditChannel(snapChannel);
                        GlobalAppManager.getInstance().setEditChannel(editChannel);

                        gotoMDFragment(true);
                    }
                }
            }
        });
    }

    /**
     * Replaces the config container with a new motion-detection fragment tagged with its class
     * name. The flag goes in under KEY_IS_WANT_TO_GET_INFO: true after a channel pick, false from
     * the back button.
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

    /**
     * Returns the same string as TAG and the name given to setWhichConfigFragmentShow.
     */
    public static String getClassName(){
        return "DeviceConfigRemoteMDChannelSelFragemnt";
    }
}
