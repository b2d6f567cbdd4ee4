/*
 * Lets the user pick the resolution of the selected stream on the global edit channel, then resets
 * the settings that depend on it. Setup follows the other selection screens: findViews from
 * onActivityCreated, then setListener. For the sub stream a tap stores the chosen resolution id,
 * looks up the active profile again and resets the sub frame rate and bit rate to that profile's
 * defaults. For the main stream it also moves the sub resolution to the one paired with the new
 * main resolution before resetting the main defaults. A tap or the back button then opens
 * DeviceConfigRemoteEncodeFragment with KEY_IS_WANT_TO_GET_INFO false.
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

public class DeviceConfigRemoteEncodeResSelFragment extends BaseControlFragment {

    private static final String TAG = "DeviceConfigRemoteEncodeResSelFragment";
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;

    private ListView mResListView;

    /**
     * Row positions are used as indices into Utility.getResolutionsByStream's list for the current
     * selection, so the adapter must list resolutions in that order.
     */
    private RemoteResAdapter mResSelAdapter;

    private RelativeLayout mNavigationLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_encode_resolution_sel_fragment,
                container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.findViews();
    }
    public void findViews() {
        mActivity.setWhichConfigFragmentShow(getClassName());
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_ecode_resolution_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.encode_resolution_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);

        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mResListView = (ListView)mActivity.findViewById(R.id.remote_encode_resolution_sel_listview);

        mResSelAdapter = new RemoteResAdapter(mActivity);

        mResListView.setAdapter(mResSelAdapter);
        this.setListener();
    }
    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                gotoEncodeFragment();
            }
        });
        mResListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
                Channel editChannel = getTmpChannel();
                if(editChannel != null) {
                    // sel is the edit channel's live current selection; every change below is
                    // written into it directly.
                    ChannelRemoteManager.EncodeCurrentSel sel = editChannel.getChannelRemoteManager().getEncodeCurrentSel();
                    ChannelRemoteManager remoteManager = editChannel.getChannelRemoteManager();

                    int streamSel = sel.getStreamSel();
                    // 0 = fluent (sub) stream, 2 = clear (main) stream
                    if(streamSel == 0){
                        ArrayList<EncodeProfile.ResolutionProfile> curResProfiles = Utility.getResolutionsByStream(remoteManager.getEncodeProfiles(),sel);
                        // Unlike the main branch, a failed index check here still falls through to
                        // the default-rate reset below.
                        if(Utility.isInList(position,curResProfiles.size())){
                            int resolutionId = curResProfiles.get(position).getResolutionID();
                            sel.getSubEncodeSel().getEncodeCFG().setResolutionID(resolutionId);
                        }
                        // Looked up only after the new resolution id is stored, so getCurAbility
                        // sees the new selection and the defaults come from the profile for that
                        // resolution.
                        EncodeProfile curProfile = Utility.getCurAbility(remoteManager.getEncodeProfiles(),
                                                                        remoteManager.getEncodeCurrentSel());
                        if(curProfile == null){
                            // Returning here leaves the new resolution stored but skips the rate
                            // reset, the list refresh and the navigation, so the user stays on
                            // this screen.
                            return;
                        }
                        // Frame rate and bit rate are both taken from the new profile, so values
                        // chosen for the old resolution are not carried over.
                        sel.getSubEncodeSel().getEncodeCFG().setFrameRate(curProfile.getSubProfile().getDefFrameRate());
                        sel.getSubEncodeSel().getEncodeCFG().setBitRate(curProfile.getSubProfile().getDefBitRate());
                    }else if((2 == streamSel)){
                        ArrayList<EncodeProfile.ResolutionProfile> curResProfiles = Utility.getResolutionsByStream(remoteManager.getEncodeProfiles(),sel);
                        // The full profile list is scanned, not only the main resolutions, because
                        // each profile pairs one main resolution with one sub resolution.
                        ArrayList<EncodeProfile> ecodeProfiles = editChannel.getChannelRemoteManager().getEncodeProfiles();
                        if(Utility.isInList(position,curResProfiles.size())){
                            int mainResID = curResProfiles.get(position).getResolutionID();

                            // pick the sub resolution that is paired with the chosen main resolution
                            for(int i = 0; i < ecodeProfiles.size(); i++){
                                if(ecodeProfiles.get(i).getMainProfile().getResolutionID() == mainResID){
                                    int subResId = ecodeProfiles.get(i).getSubProfile().getResolutionID();
                                    sel.getSubEncodeSel().getEncodeCFG().setResolutionID(subResId);
                                    // The first matching profile wins. For profiles (main A, sub
                                    // X) and (main B, sub Y), choosing B sets the sub id to Y. If
                                    // nothing matches, the sub resolution keeps its old value.
                                    break;
                                }
                            }

                            // Both ids are in place before getCurAbility runs, so the lookup sees
                            // the new main and sub pair together.
                            sel.getMainEncodeSel().getEncodeCFG().setResolutionID(mainResID);
                            EncodeProfile curProfile = Utility.getCurAbility(remoteManager.getEncodeProfiles(),remoteManager.getEncodeCurrentSel());
                            if(curProfile == null){
                                // As in the sub branch, the stored ids stay changed, but the
                                // defaults, refresh and navigation are skipped.
                                return;
                            }
                            sel.getMainEncodeSel().getEncodeCFG().setFrameRate(curProfile.getMainProfile().getDefFrameRate());
                            sel.getMainEncodeSel().getEncodeCFG().setBitRate(curProfile.getMainProfile().getDefBitRate());
                        }
                    }
                    // Reached after a normal pass through either branch, and also for any other
                    // stream value, when nothing was changed.
                    mResSelAdapter.notifyDataSetChanged();
                    gotoEncodeFragment();
                }
            }
        });
    }

    /**
     * Always passes false; a resolution change does not switch the channel.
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
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }
    public static  String getClassName() {
        // Returns TAG, so the name given to setWhichConfigFragmentShow is the class's own tag.
        return TAG;
    }
}
