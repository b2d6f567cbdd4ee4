/*
 * Shows a motion-detection weekly schedule for the channel being edited, with one row per day
 * (indices 0 to 6, Sunday first) and 24 hour cells per row. The rows are built and filled from the
 * detector's time table in findViews, and setListener then attaches the handlers. Taps on hours or
 * a whole day write straight into the shared detector table, which GlobalAppManager returns fresh
 * on every getTmpChannel call. The back button and a row's right button leave by replacing this
 * fragment in deviceconfig_fragment_container.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

public class DeviceConfigRemoteMDScheduleFragment extends BaseControlFragment{

    /**
     * Log tag; it is not the string that getClassName returns to the fragment manager, although
     * here both hold the same text.
     */
    private static final String TAG             = "DeviceConfigRemoteMDScheduleFragment";

    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    protected RelativeLayout mNavigationLayout;

    /**
     * Day rows in index order, so list position equals the day index passed to
     * RemoteScheduleItemControl and used as the detector's first table index.
     */
    private ArrayList<RemoteScheduleItemControl> mScheduleItems = new ArrayList<RemoteScheduleItemControl>();

    private BaseCancelProgressbar mCancelProgressbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.remote_config_md_schedule_fragment, container, false);
    }

    /**
     * findViews must run before setListener, because the listeners are attached to the views and
     * rows that findViews looks up and stores.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    public void findViews(){
        // Records this fragment's tag on the hosting activity, using the same name that
        // getClassName returns.
        this.mActivity.setWhichConfigFragmentShow(DeviceConfigRemoteMDScheduleFragment.getClassName());

        this.mNavigationLayout = (RelativeLayout)this.mActivity.findViewById(R.id.remote_md_schedule_sel_navigationbar);

        //cancelProgressBar
        this.mCancelProgressbar = (BaseCancelProgressbar)this.mActivity.findViewById(R.id.remote_md_cancel_progress_bar);
        //Navigation bar buttons
        this.mLeftButton = (Button)this.mNavigationLayout.findViewById(R.id.base_left_button);
        this.mTitle = (TextView)this.mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        this.mRightButton = (Button)this.mNavigationLayout.findViewById(R.id.base_right_button);
        this.mTitle.setText(R.string.motion_schedule_page_titile);
        this.mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        this.mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        this.mLeftButton.setVisibility(View.VISIBLE);
        // The save button is hidden because every change is written to the detector as soon as it
        // is tapped, so there is nothing to save.
        this.mRightButton.setVisibility(View.INVISIBLE);

        LinearLayout sunItem    = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_sun);
        LinearLayout monItem    = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_mon);
        LinearLayout tuesItem   = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_tues);
        LinearLayout wenItem    = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_wed);
        LinearLayout thurItem   = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_thur);
        LinearLayout friItem    = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_fri);
        LinearLayout satItem    = (LinearLayout) this.mActivity.findViewById(R.id.remote_md_schedule_sat);
        
        
        // The second argument is the row's day index, which RemoteScheduleItemControl passes back
        // as layouIndex in its listener callbacks.
        RemoteScheduleItemControl sunCotrol = new RemoteScheduleItemControl(sunItem, 0);
        RemoteScheduleItemControl monCotrol = new RemoteScheduleItemControl(monItem, 1);
        RemoteScheduleItemControl tuesCotrol = new RemoteScheduleItemControl(tuesItem, 2);
        RemoteScheduleItemControl wedCotrol = new RemoteScheduleItemControl(wenItem, 3);
        RemoteScheduleItemControl thurCotrol = new RemoteScheduleItemControl(thurItem, 4);
        RemoteScheduleItemControl friCotrol = new RemoteScheduleItemControl(friItem, 5);
        RemoteScheduleItemControl satCotrol = new RemoteScheduleItemControl(satItem, 6);

        sunCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_sun);
        monCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_mon);
        tuesCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_tues);
        wedCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_wed);
        thurCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_thur);
        friCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_fri);
        satCotrol.getLeftTextView().setText(R.string.motion_schedule_page_item_sat);

        // Sunday starts as the highlighted row, so getSelDayItemIndex returns 0 until the user
        // taps another day.
        sunCotrol.setIsLeftSel(true);
        
        this.mScheduleItems.add(sunCotrol);
        this.mScheduleItems.add(monCotrol);
        this.mScheduleItems.add(tuesCotrol);
        this.mScheduleItems.add(wedCotrol);
        this.mScheduleItems.add(thurCotrol);
        this.mScheduleItems.add(friCotrol);
        this.mScheduleItems.add(satCotrol);

        // Runs last, after all seven rows are in mScheduleItems, because refreshViews reads
        // positions 0 to 6 by index.
        refreshViews();
    }

    /**
     * Copies the detector table into the rows: for each day i and hour j, a stored value of
     * exactly 1 marks the hour selected and any other value clears it. For example,
     * getTimeTableItem(2, 9) == 1 makes Tuesday's 09 cell selected. Each row redraws once, after
     * all 24 of its flags are set, and each row's hour list must already hold at least 24 entries
     * for set(j, ...) to work.
     */
    public void refreshViews(){
        for (int i = 0; i < 7; i++) {
            RemoteScheduleItemControl controlItem = this.mScheduleItems.get(i);
            for (int j = 0; j < 24; j++) {
                int tmpHourSel = this.getTmpChannel().getChannelRemoteManager().getMDDetector().getTimeTableItem(i, j);
                ArrayList<Boolean> hourItems = controlItem.getTimeSelList();
                Boolean hourSel = false;

                if(tmpHourSel == 1){
                    hourSel = true;
                }
                hourItems.set(j, hourSel);
            }
            controlItem.refreshViews();
        }
    }
    
    public void setListener(){
        this.mLeftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                // The back button passes false, so the motion detection fragment gets
                // KEY_IS_WANT_TO_GET_INFO set to false in its arguments.
                gotoMDFragment(new Boolean(false));
            }});

        for(int i = 0; i < this.mScheduleItems.size(); i++){
            RemoteScheduleItemControl scheduleItem = this.mScheduleItems.get(i);
            RelativeLayout itemContentLayout = scheduleItem.getItemContentLayout();
            // Keeps exactly one highlighted row: the tapped row is selected and any other selected
            // row is cleared. A row is redrawn only if it is the tapped one or its state changed.
            itemContentLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {


                    for(int j = 0; j < mScheduleItems.size(); j++){
                        RemoteScheduleItemControl item = mScheduleItems.get(j);
                        Boolean isSel = item.getIsLeftSel();
                        // The clicked view is the tapped row's content layout, and it is matched
                        // against each row's layout to find which day was tapped.
                        RelativeLayout tmpLayout = (RelativeLayout) v;

                        if(tmpLayout.equals(item.getItemContentLayout())){
                            if(!isSel){
                                item.setIsLeftSel(true);
                            }

                        }else{
                            if(isSel){
                                item.setIsLeftSel(false);
                            }
                            else{
                                // unselected items that stay unselected need no refresh
                                continue;
                            }

                        }

                        item.refreshViews();
                    }


                }});

            scheduleItem.setScheduleItemControlListener(new RemoteScheduleItemControl.ScheduleItemControlListener(){

                @Override
                public void rightButtonClick(int layouIndex) {

                    // Opens the copy screen for the day whose right button was pressed.
                    gotoCopyToFragment(layouIndex);
                }

                @Override
                public void hourItemClick(int layouIndex, int hourIndex, Boolean isSel) {
                    Channel channel = getTmpChannel();
                    if (channel != null) {
                        ChannelRemoteManager.MDetector detector = channel.getChannelRemoteManager().getMDDetector();
                        int tmpTableValue = 0xffff; //1111 1111 1111 1111

                        if(isSel){
                            tmpTableValue = 1;      // 0000 0000 0000 0001
                        }

                        detector.setTimeTableItem(layouIndex, hourIndex, tmpTableValue);
                    }
                }

                @Override
                public void centerButtonClick(int layouIndex, Boolean isSel) {

                    Channel channel = getTmpChannel();
                    if (channel != null) {
                        ChannelRemoteManager.MDetector detector = channel.getChannelRemoteManager().getMDDetector();
                        int tmpTableValue = 0xffff;
                        if(isSel){
                            tmpTableValue = 1;
                        }
                        for (int i = 0; i < 24; i++) {
                            detector.setTimeTableItem(layouIndex, i, tmpTableValue);
                        }


                    }
                }});
        }
    }

    /**
     * Replaces this screen with the copy-to fragment and passes the source day under "DayIndex".
     * If an exception is thrown, it is printed and this fragment stays shown.
     */
    public void gotoCopyToFragment(int selIndex){

        try {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DeviceConfigRemoteMDSchCopytoFragment channelFragement = new DeviceConfigRemoteMDSchCopytoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("DayIndex", selIndex);
            channelFragement.setArguments(bundle);
            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemoteMDSchCopytoFragment.getClassName());
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Returns the index of the first highlighted row, or -1 if none is highlighted. The click
     * handler keeps at most one row highlighted, so normally the result is 0 to 6.
     */
    public int getSelDayItemIndex(){
        for(int i = 0; i < this.mScheduleItems.size(); i++){
            RemoteScheduleItemControl item = this.mScheduleItems.get(i);
            if(item.getIsLeftSel()){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Navigates back to the motion detection fragment and hands isWantToGetInfo to it as
     * KEY_IS_WANT_TO_GET_INFO. Any exception is printed and the current screen stays.
     */
    public void gotoMDFragment(Boolean isWantToGetInfo){

        try {
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DeviceConfigRemoteMDFragement channelFragement = new DeviceConfigRemoteMDFragement();
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", isWantToGetInfo);
            channelFragement.setArguments(bundle);
            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, DeviceConfigRemoteMDFragement.getClassName());
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the edit channel from the global manager on every call instead of caching it, so
     * handlers always act on the channel being edited at that moment.
     */
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }
    
    /**
     * Used both as the fragment tag in transactions and as the name given to
     * setWhichConfigFragmentShow.
     */
    public static String getClassName(){
        return ("DeviceConfigRemoteMDScheduleFragment");
    }
}
