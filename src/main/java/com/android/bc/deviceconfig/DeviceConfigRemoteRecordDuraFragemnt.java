/*
 * Lets the user pick the recording pack duration of the device being edited from three fixed
 * choices: 30, 45 and 60. Each choice is a RemoteItemLayout that holds its numeric value, and that
 * value is used both for the label and for matching against the device's current setting. Tapping
 * a choice stores it in the device's record settings, moves the selection mark, and returns to the
 * record fragment. The device is read from GlobalAppManager each time it is needed.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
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

public class DeviceConfigRemoteRecordDuraFragemnt extends BaseControlFragment{

    private static final String TAG = "DeviceConfigRemoteRecordDuraFragemnt";

    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    private RelativeLayout mNavigationLayout;

    private RemoteItemLayout mPost30Layout;
    private RemoteItemLayout mPost45Layout;
    private RemoteItemLayout mPost60Layout;

    /**
     * The three choices in display order. refreshViews scans this list to place the selection
     * mark.
     */
    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.remote_config_reocrd_dura_sel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    /**
     * Values must be assigned before the labels are built and before initViews runs, because both
     * the label text and the selection match read getValue().
     */
    public void findViews(){
        this.mActivity.setWhichConfigFragmentShow(DeviceConfigRemoteRecordDuraFragemnt.getClassName());

        this.mNavigationLayout = (RelativeLayout)this.mActivity.findViewById(R.id.remote_config_record_dura_navigationbar);

        //Navigation bar buttons
        this.mLeftButton = (Button)this.mNavigationLayout.findViewById(R.id.base_left_button);
        this.mTitle = (TextView)this.mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        this.mRightButton = (Button)this.mNavigationLayout.findViewById(R.id.base_right_button);
        this.mTitle.setText(R.string.recording_pack_duration_page_title);
        this.mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        this.mLeftButton.setVisibility(View.VISIBLE);
        this.mRightButton.setVisibility(View.INVISIBLE);

        this.mPost30Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_duua_30_item);
        this.mPost45Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_duua_45_item);
        this.mPost60Layout = (RemoteItemLayout)this.mActivity.findViewById(R.id.remote_record_duua_60_item);
        
        this.mPost30Layout.setValue(30);
        this.mPost45Layout.setValue(45);
        this.mPost60Layout.setValue(60);

        this.mItemLayouts.add(this.mPost30Layout);
        this.mItemLayouts.add(this.mPost45Layout);
        this.mItemLayouts.add(this.mPost60Layout);
        
        for(int i = 0; i < this.mItemLayouts.size(); i++){
            RemoteItemLayout itemLayout = this.mItemLayouts.get(i);
            // Mode 0 is applied to each choice before its text is set. The label comes from
            // DeviceRemoteManager.getRecordDurString for that item's stored value.
            itemLayout.setItemMode(0);
            itemLayout.getTextView().setText(DeviceRemoteManager.getRecordDurString(itemLayout.getValue()));
        }
        
        
        initViews();
    }

    /**
     * Shows the current selection before any click can change it, then attaches the handlers.
     */
    public void initViews(){
        refreshViews();
        this.setListener();
    }

    public void setListener(){
        this.mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                gotoRecordFragment();
            }});

        // Each choice writes its fixed duration, refreshes the marks, and leaves immediately. If
        // there is no edit device, the tap does nothing and the screen stays.
        this.mPost30Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                Device editDevice = getTmpDevice();
                if (editDevice != null) {

                    editDevice.getDeviceRemoteManager().getRecord().setRecordDur(30);

                    refreshViews();
                    gotoRecordFragment();


                }
            }});

        this.mPost45Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                Device editDevice = getTmpDevice();
                if (editDevice != null) {

                    editDevice.getDeviceRemoteManager().getRecord().setRecordDur(45);

                    refreshViews();
                    gotoRecordFragment();

                }
            }});

        this.mPost60Layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                Device editDevice = getTmpDevice();
                if (editDevice != null) {
                    editDevice.getDeviceRemoteManager().getRecord().setRecordDur(60);
                    refreshViews();
                    gotoRecordFragment();


                }
            }});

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
     * Makes the mark visible only on the choice whose value equals the device's current duration.
     * For example, a stored 45 shows the mark on the 45 row and hides it on 30 and 60. If the
     * stored value matches none of the choices, no mark is shown. INVISIBLE keeps each row's
     * layout unchanged.
     */
    public void refreshViews(){
        Device editDevice = getTmpDevice();
        if (editDevice != null) {
            for(int i = 0; i < this.mItemLayouts.size(); i++){
                RemoteItemLayout remoteItemLayout = this.mItemLayouts.get(i);
                if(editDevice.getDeviceRemoteManager().getRecord().getRecordDur() == remoteItemLayout.getValue()){
                    remoteItemLayout.getSelView().setVisibility(View.VISIBLE);
                }
                else{
                    remoteItemLayout.getSelView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Read fresh on each call, so null is possible and every caller checks for it.
     */
    public Device getTmpDevice(){
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName(){
        return ("DeviceConfigRemoteRecordDuraFragemnt");
    }
}
