/*
 * Copies one weekday's motion-detection time table to other days the user ticks. The source day
 * index comes from the "DayIndex" argument. That day is shown checked and disabled and can never
 * be unticked. Seven day views, Sunday to Saturday, are held in mSelViewItems, and mSelDataItems
 * holds their ticked state at the same indexes. Click handlers change the flags, and refreshViews
 * pushes them to the check buttons and the "All" item. Nothing is copied until the back button:
 * gotoScheduleFragment copies the source table into every ticked day, then returns to the schedule
 * fragment.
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
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class DeviceConfigRemoteMDSchCopytoFragment extends BaseControlFragment{

    private static final String TAG = "DeviceConfigRemoteMDSchCopytoFragment";

    /* view */
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;
    protected RelativeLayout mNavigationLayout;
    private RemoteItemLayout mAllItem;
    /**
     * Index order is fixed by findViews: 0 Sunday, 1 Monday and so on to 6 Saturday. It must stay
     * aligned with mSelDataItems.
     */
    private ArrayList<RemoteItemLayout> mSelViewItems = new ArrayList<RemoteItemLayout>();
    private ArrayList<Boolean> mSelDataItems = new ArrayList<Boolean>();
    /**
     * Index of the source day, whose table is copied to the others. It defaults to 0 (Sunday).
     */
    private int mSelViewIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_config_md_sch_copyto_fragment,container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing key makes getInt return 0, and null arguments throw, which the catch also
        // turns into 0. So the source day falls back to Sunday either way.
        try{
            mSelViewIndex = getArguments().getInt("DayIndex");
        }catch(Exception e){
            mSelViewIndex = 0;
        }
        findViews();
        setListener();
    }

    public void findViews(){
        /* find navigationbar */
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.remote_md_sch_copyto_sel_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        mTitle.setText(R.string.motion_schedule_copyto_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mAllItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_all);
        RemoteItemLayout sunItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_sun);
        RemoteItemLayout monItem =(RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_mon);
        RemoteItemLayout tueItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_tues);
        RemoteItemLayout wedItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_wed);
        RemoteItemLayout thuItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_thur);
        RemoteItemLayout friItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_fri);
        RemoteItemLayout satItem = (RemoteItemLayout)mActivity.findViewById(R.id.remote_config_md_sch_copyto_sat);

        mAllItem.getTextView().setText(R.string.motion_schedule_copyto_page_all);
        sunItem.getTextView().setText(R.string.motion_schedule_copyto_page_sun);
        monItem.getTextView().setText(R.string.motion_schedule_copyto_page_mon);
        tueItem.getTextView().setText(R.string.motion_schedule_copyto_page_tues);
        wedItem.getTextView().setText(R.string.motion_schedule_copyto_page_wed);
        thuItem.getTextView().setText(R.string.motion_schedule_copyto_page_thur);
        friItem.getTextView().setText(R.string.motion_schedule_copyto_page_fri);
        satItem.getTextView().setText(R.string.motion_schedule_copyto_page_sat);

        mSelViewItems.add(sunItem);
        mSelViewItems.add(monItem);
        mSelViewItems.add(tueItem);
        mSelViewItems.add(wedItem);
        mSelViewItems.add(thuItem);
        mSelViewItems.add(friItem);
        mSelViewItems.add(satItem);

        mAllItem.setItemMode(3);

        // Builds the flag list in the same order as the views, with only the source day true.
        for(int i = 0; i < mSelViewItems.size(); i ++){
            if(mSelViewIndex == i){
                mSelDataItems.add(true);
            }else{
                mSelDataItems.add(false);
            }
            RemoteItemLayout item = mSelViewItems.get(i);
            item.setItemMode(3);
        }
        // Must run after both lists are filled, because it indexes into them.
        setSelViewDisable();
        refreshViews();
    }

    public void setListener(){
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gotoScheduleFragment();
            }
        });

        // Toggles all days. When every day is ticked, all but the source are cleared. Otherwise
        // every day is ticked, and the source was already true.
        mAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isAllSel()){
                    setAllTimeNotSel();
                }else{
                    setAllTimeSel();
                }
            }
        });

        for(int i = 0; i < mSelViewItems.size(); i ++){
            RemoteItemLayout item = mSelViewItems.get(i);
            // Each day gets the same handler, which scans the list for the view that was clicked
            // by comparing it with equals. Only that day's button and flag are flipped, and the
            // source index is skipped.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    for(int i = 0; i < mSelViewItems.size(); i ++){
                        RemoteItemLayout item = mSelViewItems.get(i);
                        Boolean isSel = mSelDataItems.get(i);
                        // the source day stays selected and cannot be toggled
                        if(mSelViewIndex != i){
                            if(((RemoteItemLayout)arg0).equals(item)){
                                if(isSel){
                                    item.getCheckButton().setSelected(false);
                                    mSelDataItems.set(i, false);
                                }else{
                                    item.getCheckButton().setSelected(true);
                                    mSelDataItems.set(i, true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * When Utility.isInList rejects the index, the call only logs and returns, so no day is
     * locked. Otherwise the source day is forced ticked, its view is disabled and its text gets
     * the black_transplate color.
     */
    public void setSelViewDisable(){
        if(!Utility.isInList(mSelViewIndex, mSelViewItems.size())){
            Log.e(TAG,"setSelViewDisable sel index is invalid "+mSelViewIndex);
            return;
        }
        RemoteItemLayout selView = mSelViewItems.get(mSelViewIndex);
        mSelDataItems.set(mSelViewIndex, true);
        selView.getCheckButton().setSelected(true);
        selView.setEnabled(false);
        selView.getTextView().setTextColor(mActivity.getResources().getColor(R.color.black_transplate));
    }

    /**
     * Returns false at the first unticked day. An empty list yields true. With the source day
     * always ticked, this is true only when all seven are ticked.
     */
    public Boolean isAllSel(){
        int allCount = 0;
        for(int i = 0; i < mSelDataItems.size(); i ++){
            Boolean isSel = mSelDataItems.get(i);
            if(!isSel){
                return false;
            }else{
                allCount ++;
            }
        }
        if(allCount == mSelDataItems.size()){
            return true;
        }else{
            return false;
        }
    }

    public void setAllTimeSel(){
        for(int i = 0; i < mSelDataItems.size(); i ++){
            mSelDataItems.set(i, true);
        }
        refreshViews();
    }

    public void setAllTimeNotSel(){
        for(int i = 0; i < mSelDataItems.size(); i ++){
            if(mSelViewIndex != i){
                mSelDataItems.set(i, false);
            }
        }
        refreshViews();
    }

    /**
     * Returns the live list, so changes made by a caller show up here too.
     */
    public ArrayList<Boolean> getSelDataList(){
        return mSelDataItems;
    }

    /**
     * The source day is skipped because setSelViewDisable has already fixed its check state.
     */
    public void refreshViews(){
        for(int i = 0; i < mSelViewItems.size(); i ++){
            RemoteItemLayout item = mSelViewItems.get(i);
            if(mSelViewIndex != i){
                if(mSelDataItems.get(i)){
                    item.getCheckButton().setSelected(true);
                }else{
                    item.getCheckButton().setSelected(false);
                }
            }
        }
        if(isAllSel()){
            mAllItem.getCheckButton().setSelected(true);
        }else{
            mAllItem.getCheckButton().setSelected(false);
        }
    }

    /**
     * The copy is applied here when leaving. For each ticked day other than the source,
     * copyTimeTable(source, day) runs. Example: source 2 (Tuesday) with Sunday and Friday ticked
     * gives copyTimeTable(2,0) and copyTimeTable(2,5). A null edit channel skips both the copy and
     * the navigation.
     */
    public void gotoScheduleFragment(){
        try{
            Channel channel = getTmpChannel();
            if(channel != null){
                ChannelRemoteManager.MDetector mdDetector = channel.getChannelRemoteManager().getMDDetector();
                for(int i = 0; i < mSelDataItems.size(); i ++){
                    if(i != mSelViewIndex){
                        if(mSelDataItems.get(i)){
                            mdDetector.copyTimeTable(mSelViewIndex, i);
                        }
                    }
                }
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DeviceConfigRemoteMDScheduleFragment changeFragement = new DeviceConfigRemoteMDScheduleFragment();
                fragmentTransaction.replace(R.id.deviceconfig_fragment_container, changeFragement, DeviceConfigRemoteMDScheduleFragment.getClassName());
                fragmentTransaction.commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the global edit channel each time it is called, with no copy kept in this fragment.
     */
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public static String getClassName(){
        return "DeviceConfigRemoteMDSchCopytoFragment";
    }
}
