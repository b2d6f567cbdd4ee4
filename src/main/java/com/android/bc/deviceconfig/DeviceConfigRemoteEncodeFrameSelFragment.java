/*
 * Lets the user set the frame rate of whichever stream, sub or main, is selected on the global
 * edit channel, writing the choice straight into that channel's current encode config. findViews
 * runs from onActivityCreated, sets up the navigation bar and list, and then calls setListener. A
 * tap uses Utility.getCurAbility to find the active encode profile, takes that profile's
 * frame-rate list for the selected stream and stores the entry at the tapped position. Both a tap
 * and the back button replace this screen with DeviceConfigRemoteEncodeFragment, always with
 * KEY_IS_WANT_TO_GET_INFO false.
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
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class DeviceConfigRemoteEncodeFrameSelFragment extends BaseControlFragment {

    private static final String TAG = "DeviceConfigRemoteEncodeFrameSelFragment";
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;

    private ListView mFramesListView;

    /**
     * Tap positions are read as indices into the active profile's frame-rate list for the selected
     * stream, so this adapter's rows need that same order.
     */
    private RemoteFrameRateAdapter mFramesSelAdapter;

    private RelativeLayout mNavigationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_encode_framerate_sel_fragment,
                container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.findViews();
    }
    public void findViews() {
        mActivity.setWhichConfigFragmentShow(getClassName());
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_ecode_framerate_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.encode_frame_rate_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);

        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mFramesListView = (ListView)mActivity.findViewById(R.id.remote_encode_framerate_sel_listview);

        mFramesSelAdapter = new RemoteFrameRateAdapter(mActivity);

        mFramesListView.setAdapter(mFramesSelAdapter);
        this.setListener();
    }
    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                gotoEncodeFragment();
            }
        });
        mFramesListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                // With no edit channel the tap is ignored completely, including the navigation
                // back.
                Channel editChannel = getTmpChannel();
                if(editChannel != null) {
                    int streamSel = editChannel.getChannelRemoteManager().getEncodeCurrentSel().getStreamSel();
                    ChannelRemoteManager remoteManager = getTmpChannel().getChannelRemoteManager();
                    // The profile is chosen from the channel's encode profiles using the current
                    // selection; its sub and main profiles hold the frame rates that may be
                    // picked.
                    EncodeProfile curProfile = Utility.getCurAbility(remoteManager.getEncodeProfiles(),remoteManager.getEncodeCurrentSel());
                    // 0 = fluent (sub) stream, 2 = clear (main) stream
                    if(streamSel == 0){
                        ArrayList<Long> rates = curProfile.getSubProfile().getFrameRateArrayList();
                        // Utility.isInList checks the position against the list size; if it fails
                        // the rate is left as it was, but the refresh and navigation below still
                        // happen.
                        if(Utility.isInList(position,rates.size())){
                            // The value is written into the shared edit channel's sub config, so
                            // the encode screen opened next reads the new rate from the same
                            // object.
                            editChannel.getChannelRemoteManager().getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG().setFrameRate(rates.get(position).longValue());
                        }
                    }else if((2 == streamSel)){
                        ArrayList<Long> rates = curProfile.getMainProfile().getFrameRateArrayList();
                        if(Utility.isInList(position,rates.size())){
                            // Same as the sub branch, but for the main stream's config.
                            editChannel.getChannelRemoteManager().getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG().setFrameRate(rates.get(position).longValue());
                        }
                    }
                    // For any stream value other than 0 or 2 neither branch runs, nothing changes
                    // and the screen still goes back.
                    mFramesSelAdapter.notifyDataSetChanged();
                    gotoEncodeFragment();
                }
            }
        });
    }

    /**
     * Same transaction as the other selection screens; the flag is false because the channel
     * itself has not changed.
     */
    public void gotoEncodeFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DeviceConfigRemoteEncodeFragment channelFragement = new DeviceConfigRemoteEncodeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);
        ft.replace(R.id.deviceconfig_fragment_container,
                channelFragement, DeviceConfigRemoteEncodeFragment.getClassName());
        ft.commit();
    }
    /**
     * Writes made through the returned object land on whatever GlobalAppManager holds as the edit
     * channel.
     */
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }
    /**
     * Returns the name this screen reports to the activity in findViews.
     */
    public static  String getClassName() {
        return "DeviceConfigRemoteEncodeFrameSelFragment";
    }
}
