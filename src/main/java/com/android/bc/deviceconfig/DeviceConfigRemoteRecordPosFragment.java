/*
 * Lets the user pick the post-record time of the device being edited, from a list of values that
 * depends on the device type. IPC devices get three visible choices (15, 30, 60); other devices
 * get four (60, 120, 300, 600). Each RemoteItemLayout stores its value, and that value drives its
 * label, the selection match, and what a tap writes to the device's record settings. After a tap
 * the screen returns to the record fragment.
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

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

public class DeviceConfigRemoteRecordPosFragment extends BaseControlFragment{

    private static final String TAG = "DeviceConfigRemoteRecordPosFragment";

    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    private RelativeLayout mNavigationLayout;

    /**
     * The four rows are fixed slots: their numeric values are assigned in findViews according to
     * the device type.
     */
    private RemoteItemLayout mPost1Layout;
    private RemoteItemLayout mPost2Layout;
    private RemoteItemLayout mPost5Layout;
    private RemoteItemLayout mPost10Layout;

    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.remote_config_reocrd_post_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    public void findViews(){
        this.mActivity.setWhichConfigFragmentShow(DeviceConfigRemoteRecordPosFragment.getClassName());

        this.mNavigationLayout = (RelativeLayout)this.mActivity.findViewById(R.id.remote_config_record_post_navigationbar);

        //Navigation bar buttons
        this.mLeftButton = (Button)this.mNavigationLayout.findViewById(R.id.base_left_button);
        this.mTitle = (TextView)this.mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        this.mRightButton = (Button)this.mNavigationLayout.findViewById(R.id.base_right_button);
        this.mTitle.setText(R.string.recording_post_record_page_title);
        this.mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        this.mLeftButton.setVisibility(View.VISIBLE);
        this.mRightButton.setVisibility(View.INVISIBLE);

        this.mPost1Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_post_1_item);
        this.mPost2Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_post_2_item);
        this.mPost5Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_post_5_item);
        this.mPost10Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_post_10_item);
        
        
        // Returning here skips initViews, so neither the selection marks nor any click listeners,
        // including the back button's, are set up.
        Device editDevice = getEditDevice();
        if(editDevice == null){
            Log.e(TAG, "(findViews) --- editDevice is null");
            return ;
        }

        // Clearing first keeps the list at exactly four entries if findViews runs again.
        this.mItemLayouts.clear();
        // On IPC devices the fourth row still gets 600 and stays in the list, but it is hidden
        // with GONE. Its listener and selection check still run on it, even though the row cannot
        // be seen or tapped.
        if(editDevice.getIsIPCDevice()){
            this.mPost1Layout.setValue(15);
            this.mPost2Layout.setValue(30);
            this.mPost5Layout.setValue(60);
            this.mPost10Layout.setValue(600);
            this.mPost10Layout.setVisibility(View.GONE);
        }
        else{
            this.mPost1Layout.setValue(60);
            this.mPost2Layout.setValue(120);
            this.mPost5Layout.setValue(300);
            this.mPost10Layout.setValue(600);
            this.mPost10Layout.setVisibility(View.VISIBLE);
            
        }

        this.mItemLayouts.add(this.mPost1Layout);
        this.mItemLayouts.add(this.mPost2Layout);
        this.mItemLayouts.add(this.mPost5Layout);
        this.mItemLayouts.add(this.mPost10Layout);
        
        for(int i = 0; i < this.mItemLayouts.size(); i++){
            RemoteItemLayout itemLayout = this.mItemLayouts.get(i);
            // The label text is built from the row's value through
            // DeviceRemoteManager.getPostRecordString using the activity, so labels follow the
            // values chosen above.
            itemLayout.getTextView().setText(DeviceRemoteManager.getPostRecordString(this.mActivity, itemLayout.getValue()));
            itemLayout.setItemMode(0);
        }

        initViews();
    }

    public void initViews(){

        this.refreshViews();
        this.setListener();
    }

    public void setListener(){
        this.mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                gotoRecordFragment();
            }});


        // One handler per row reads the value from the clicked view itself. For example, tapping
        // the second row on a non-IPC device stores 120.
        for(int i = 0; i < this.mItemLayouts.size(); i++){
            RemoteItemLayout item = this.mItemLayouts.get(i);
            item.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view)
                {

                    RemoteItemLayout itemLayout = (RemoteItemLayout)view;
                    Device editDevice = getEditDevice();
                    if (editDevice != null) {

                        editDevice.getDeviceRemoteManager().getRecord().setPostRecord(itemLayout.getValue());

                        refreshViews();
                        gotoRecordFragment();


                    }

                }});
        }


    }

    /**
     * Replaces this fragment with the record fragment and passes KEY_IS_WANT_TO_GET_INFO as false.
     */
    public void gotoRecordFragment(){

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemteRecordFragment channelFragement = new DeviceConfigRemteRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", false);
        channelFragement.setArguments(bundle);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemteRecordFragment.getClassName());
        fragmentTransaction.commit();
    }


    /**
     * Shows the mark only on the row whose value equals the device's current post-record value,
     * and removes the marks on the other rows with GONE. On an IPC device with a stored 600, only
     * the hidden fourth row matches, so no mark is visible.
     */
    public void refreshViews(){
        Device editDevice = getEditDevice();
        if (editDevice != null) {
            for(int i = 0; i < this.mItemLayouts.size(); i++){
                RemoteItemLayout remoteItemLayout = this.mItemLayouts.get(i);
                if(editDevice.getDeviceRemoteManager().getRecord().getPostRecord() == remoteItemLayout.getValue()){
                    remoteItemLayout.getSelView().setVisibility(View.VISIBLE);
                }
                else{
                    remoteItemLayout.getSelView().setVisibility(View.GONE);
                }
            }
        }
    }

    public Device getEditDevice(){
        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * Returns TAG, so the log tag, the fragment tag and the name given to
     * setWhichConfigFragmentShow are the same string.
     */
    public static String getClassName(){
        return TAG;
    }
}
