/*
 * Edits a motion-detection sensitivity schedule of four back-to-back time periods for the channel
 * being edited. Each period has a selector row and a summary row, and tapping the summary row
 * folds the selector open or shut. findViews binds the views and builds the four row pairs, then
 * loads clones of the detector's four Sensitivity entries through refreshView, and only then wires
 * the listeners. When a start or end time changes, the row's listener copies that boundary into
 * the neighbouring period, refreshSensitivitys clamps all five boundaries around it, and
 * refreshSensitivityViews redraws every row. The back button writes clones of the edited periods
 * into the channel's list and then returns to the motion-detection fragment.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteSensitivitySelItem.ISensitivityInterface;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Sensitivity;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

public class DeviceConfigRemoteMDsensitivitySelFragment extends BaseControlFragment {
    /**
     * Returned by getClassName and passed to setWhichConfigFragmentShow when the views are bound,
     * so it serves as this fragment's identifier.
     */
    private final static String TAG = "DeviceConfigRemoteMDsensitivitySelFragment";
    private RelativeLayout mNavigationLayout;
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    /**
     * Selector rows for periods 1 to 4, in order. Each holds the Sensitivity it edits, and the
     * callbacks below keep period n's end equal to period n+1's start.
     */
    private DeviceConfigRemoteSensitivitySelItem mSensitivityItem1;
    private DeviceConfigRemoteSensitivitySelItem mSensitivityItem2;
    private DeviceConfigRemoteSensitivitySelItem mSensitivityItem3;
    private DeviceConfigRemoteSensitivitySelItem mSensitivityItem4;
    private LinearLayout mSensitivityItemLayout1;
    private LinearLayout mSensitivityItemLayout2;
    private LinearLayout mSensitivityItemLayout3;
    private LinearLayout mSensitivityItemLayout4;

    /**
     * Summary rows for the same four periods. Each is redrawn from a Sensitivity, and its layout
     * is the click target that folds the matching selector row.
     */
    private DeviceConfigRemoteSensitivityDesItem mSensitivityDesItem1;
    private DeviceConfigRemoteSensitivityDesItem mSensitivityDesItem2;
    private DeviceConfigRemoteSensitivityDesItem mSensitivityDesItem3;
    private DeviceConfigRemoteSensitivityDesItem mSensitivityDesItem4;
    private LinearLayout mSensitivityItemDesLayout1;
    private LinearLayout mSensitivityItemDesLayout2;
    private LinearLayout mSensitivityItemDesLayout3;
    private LinearLayout mSensitivityItemDesLayout4;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.remote_config_md_sensitivity_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All lookups below go through mActivity.findViewById, which only finds views already in
        // the activity's hierarchy. The fragment's inflated layout is attached after onCreateView
        // returns, so binding happens here instead.
        findViews();
    }

    public void findViews() {
        // Records this fragment, by its TAG, as the config page now showing.
        mActivity.setWhichConfigFragmentShow(DeviceConfigRemoteMDsensitivitySelFragment
                .getClassName());

        mNavigationLayout = (RelativeLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_sel_navigationbar);
        mLeftButton = (Button) mNavigationLayout
                .findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout
                .findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout
                .findViewById(R.id.base_right_button);
        mTitle.setText(R.string.motion_sensitivity_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        // The save button is made invisible, so its click listener below cannot be reached by a
        // tap while this stays so.
        mRightButton.setVisibility(View.INVISIBLE);

        mSensitivityItemLayout1 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_time1);
        mSensitivityItemLayout2 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_time2);
        mSensitivityItemLayout3 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_time3);
        mSensitivityItemLayout4 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_time4);

        mSensitivityItemDesLayout1 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_des_time1);
        mSensitivityItemDesLayout2 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_des_time2);
        mSensitivityItemDesLayout3 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_des_time3);
        mSensitivityItemDesLayout4 = (LinearLayout) mActivity
                .findViewById(R.id.remote_md_sensitivity_des_time4);

        // Each row starts with a fresh default Sensitivity. That object stays in place if
        // refreshView finds the device list is not four long or finds a null entry.
        Sensitivity sensitivity1 = new Sensitivity();
        Sensitivity sensitivity2 = new Sensitivity();
        Sensitivity sensitivity3 = new Sensitivity();
        Sensitivity sensitivity4 = new Sensitivity();
        mSensitivityItem1 = new DeviceConfigRemoteSensitivitySelItem(sensitivity1,
                mSensitivityItemLayout1);
        mSensitivityDesItem1 = new DeviceConfigRemoteSensitivityDesItem(mSensitivityItemDesLayout1);
        mSensitivityItem2 = new DeviceConfigRemoteSensitivitySelItem(sensitivity2,
                mSensitivityItemLayout2);
        mSensitivityDesItem2 = new DeviceConfigRemoteSensitivityDesItem(mSensitivityItemDesLayout2);
        mSensitivityItem3 = new DeviceConfigRemoteSensitivitySelItem(sensitivity3,
                mSensitivityItemLayout3);
        mSensitivityDesItem3 = new DeviceConfigRemoteSensitivityDesItem(mSensitivityItemDesLayout3);
        mSensitivityItem4 = new DeviceConfigRemoteSensitivitySelItem(sensitivity4,
                mSensitivityItemLayout4);
        mSensitivityDesItem4 = new DeviceConfigRemoteSensitivityDesItem(mSensitivityItemDesLayout4);
        // Order matters here. The listeners for rows 2 to 4 copy their neighbours' Sensitivity
        // references into fields when setListener creates them. Running refreshView first means
        // they capture the loaded clones rather than whatever the rows held before.
        refreshView();
        setListener();
    }

    public void refreshView() {
        // The rows receive clones, so edits on this page change only local copies until the back
        // button writes them into this live list.
        ArrayList<Sensitivity> sensitivities = getTmpChannel().getChannelRemoteManager()
                .getMDDetector().getSensitivities();

        // The list is used only when it holds exactly four entries. Any other size leaves all rows
        // on their placeholders, and a null entry leaves just that row on its placeholder.
        if (4 == sensitivities.size()) {
            if (sensitivities.get(0) != null) {
                mSensitivityItem1.setSensitiviyInfo((Sensitivity) sensitivities.get(0).clone());
                Sensitivity sensitivity1 = mSensitivityItem1.getSensitiviyInfo();
                mSensitivityItem1.updateViewsBySensitivity();
                mSensitivityDesItem1.refreshViews(sensitivity1);
            }
            if (sensitivities.get(1) != null) {
                mSensitivityItem2.setSensitiviyInfo((Sensitivity) sensitivities.get(1).clone());
                Sensitivity sensitivity2 = mSensitivityItem2.getSensitiviyInfo();
                mSensitivityItem2.updateViewsBySensitivity();
                mSensitivityDesItem2.refreshViews(sensitivity2);
            }
            if (sensitivities.get(2) != null) {
                mSensitivityItem3.setSensitiviyInfo((Sensitivity) sensitivities.get(2).clone());
                Sensitivity sensitivity3 = mSensitivityItem3.getSensitiviyInfo();
                mSensitivityItem3.updateViewsBySensitivity();
                mSensitivityDesItem3.refreshViews(sensitivity3);
            }
            if (sensitivities.get(3) != null) {
                mSensitivityItem4.setSensitiviyInfo((Sensitivity) sensitivities.get(3).clone());
                Sensitivity sensitivity4 = mSensitivityItem4.getSensitiviyInfo();
                mSensitivityItem4.updateViewsBySensitivity();
                mSensitivityDesItem4.refreshViews(sensitivity4);
            }
        }

    }

    public void setListener() {
        // The back button saves the edits into the channel and then leaves the page.
        mLeftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Channel channel = getTmpChannel();
                if (null != channel) {
                    ArrayList<Sensitivity> sensitivities = channel.getChannelRemoteManager()
                            .getMDDetector().getSensitivities();
                    if (sensitivities != null) {
                        if (4 == sensitivities.size()) {
                            // Each value is cloned again, so after the page is left the channel's
                            // list and the rows hold separate objects.
                            sensitivities.set(0, (Sensitivity) mSensitivityItem1
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(1, (Sensitivity) mSensitivityItem2
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(2, (Sensitivity) mSensitivityItem3
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(3, (Sensitivity) mSensitivityItem4
                                    .getSensitiviyInfo().clone());
                        }
                    }
                }
                // Navigation happens even when there is no channel or the list is not four long.
                // In those cases the edits are not stored anywhere.
                gotoMDFragment(false);
            }
        });

        // This runs the same copy-back as the back button but stays on the page. It is not
        // reachable while the button is invisible.
        mRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Channel channel = getTmpChannel();
                if (null != channel) {
                    ArrayList<Sensitivity> sensitivities = channel.getChannelRemoteManager()
                            .getMDDetector().getSensitivities();
                    if (sensitivities != null) {
                        if (4 == sensitivities.size()) {
                            sensitivities.set(0, (Sensitivity) mSensitivityItem1
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(1, (Sensitivity) mSensitivityItem2
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(2, (Sensitivity) mSensitivityItem3
                                    .getSensitiviyInfo().clone());
                            sensitivities.set(3, (Sensitivity) mSensitivityItem4
                                    .getSensitiviyInfo().clone());
                        }
                    }
                }
            }
        });

        // All four summary layouts route to showSensitivitySelector, which tells them apart by
        // view id.
        mSensitivityItemDesLayout1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSensitivitySelector(v);
            }
        });
        mSensitivityItemDesLayout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSensitivitySelector(v);
            }
        });
        mSensitivityItemDesLayout3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSensitivitySelector(v);
            }
        });
        mSensitivityItemDesLayout4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSensitivitySelector(v);
            }
        });

        mSensitivityItem1.setSensitivityInterface(new ISensitivityInterface() {

            @Override
            public void startSelAction(Sensitivity sensitivity) {
                // the first period always starts at 00:00
                if (null != sensitivity) {
                    // A start picked for period 1 is overwritten at once. No neighbour is updated,
                    // because nothing comes before it.
                    sensitivity.setStartHour(0);
                    sensitivity.setStartMin(0);
                    mSensitivityItem1.updateViewsBySensitivity();
                }
            }

            @Override
            public void sensitivtySelAction(Sensitivity sensitivity) {
                if (null != sensitivity) {
                    mSensitivityDesItem1.refreshViews(sensitivity);
                }
            }

            @Override
            public void endSelAction(Sensitivity sensitivity) {
                // Period 2 is made to begin where period 1 now ends.
                Sensitivity sensitivity2 = mSensitivityItem2.getSensitiviyInfo();

                if (null != sensitivity && null != sensitivity2) {
                    // 更新2
                    sensitivity2.setStartHour(sensitivity.getEndHour());
                    sensitivity2.setStartMin(sensitivity.getEndMin());

                    // Index 1 in refreshSensitivitys' boundary array is period 2's start, the
                    // value just set. The other boundaries are clamped around it.
                    refreshSensitivitys(1);
                    refreshSensitivityViews();
                }
            }
        });

        mSensitivityItem2.setSensitivityInterface(new ISensitivityInterface() {

            // Field initialisers of the anonymous class run once, when setListener creates it.
            // They hold the Sensitivity objects rows 1 and 3 returned at that moment, and later
            // setSensitiviyInfo calls on those rows would not change them.
            Sensitivity sensitivity1 = mSensitivityItem1.getSensitiviyInfo();

            Sensitivity sensitivity3 = mSensitivityItem3.getSensitiviyInfo();

            @Override
            public void startSelAction(Sensitivity sensitivity) {
                // Both neighbours must be present, even though this branch only writes period 1's
                // end.
                if (sensitivity1 != null && sensitivity3 != null && sensitivity != null) {
                    sensitivity1.setEndHour(sensitivity.getStartHour());
                    sensitivity1.setEndMin(sensitivity.getStartMin());
                    // Period 2's start is boundary index 1. Period 1's end gets the new value
                    // first, so the clamp keeps it rather than pulling period 2 back.
                    refreshSensitivitys(1);
                    refreshSensitivityViews();
                }
            }

            @Override
            public void sensitivtySelAction(Sensitivity sensitivity) {
                if (null != sensitivity) {
                    mSensitivityDesItem2.refreshViews(sensitivity);
                }
            }

            @Override
            public void endSelAction(Sensitivity sensitivity) {
                if (sensitivity1 != null && sensitivity3 != null && sensitivity != null) {
                    sensitivity3.setStartHour(sensitivity.getEndHour());
                    sensitivity3.setStartMin(sensitivity.getEndMin());
                    // Index 2 is period 3's start, which was just set from period 2's end.
                    refreshSensitivitys(2);
                    refreshSensitivityViews();
                }
            }
        });

        mSensitivityItem3.setSensitivityInterface(new ISensitivityInterface() {

            Sensitivity sensitivity2 = mSensitivityItem2.getSensitiviyInfo();

            Sensitivity sensitivity4 = mSensitivityItem4.getSensitiviyInfo();

            @Override
            public void startSelAction(Sensitivity sensitivity) {
                // Period 3's new start becomes period 2's end, and then boundary 2, period 3's
                // start, anchors the clamp.
                if (sensitivity2 != null && sensitivity4 != null && sensitivity != null) {
                    sensitivity2.setEndHour(sensitivity.getStartHour());
                    sensitivity2.setEndMin(sensitivity.getStartMin());
                    refreshSensitivitys(2);
                    refreshSensitivityViews();
                }
            }

            @Override
            public void sensitivtySelAction(Sensitivity sensitivity) {
                if (null != sensitivity) {
                    mSensitivityDesItem3.refreshViews(sensitivity);
                }
            }

            @Override
            public void endSelAction(Sensitivity sensitivity) {
                if (sensitivity2 != null && sensitivity4 != null && sensitivity != null) {
                    // Period 4 begins where period 3 now ends, and boundary 3 anchors the clamp.
                    sensitivity4.setStartHour(sensitivity.getEndHour());
                    sensitivity4.setStartMin(sensitivity.getEndMin());
                    refreshSensitivitys(3);
                    refreshSensitivityViews();
                }
            }
        });

        mSensitivityItem4.setSensitivityInterface(new ISensitivityInterface() {

            Sensitivity sensitivity3 = mSensitivityItem3.getSensitiviyInfo();

            @Override
            public void startSelAction(Sensitivity sensitivity) {
                if (sensitivity3 != null && sensitivity != null) {
                    // Period 3's end follows period 4's new start, which is boundary index 3.
                    sensitivity3.setEndHour(sensitivity.getStartHour());
                    sensitivity3.setEndMin(sensitivity.getStartMin());
                    refreshSensitivitys(3);
                    refreshSensitivityViews();
                }
            }

            @Override
            public void sensitivtySelAction(Sensitivity sensitivity) {
                if (null != sensitivity) {
                    mSensitivityDesItem4.refreshViews(sensitivity);
                }
            }

            @Override
            public void endSelAction(Sensitivity sensitivity) {
                // the last period always ends at 23:59
                if (sensitivity != null) {
                    // An end picked for period 4 is forced to 23:59. refreshSensitivitys is not
                    // called, so the other periods keep their times and only row 4 is redrawn.
                    sensitivity.setEndHour(23);
                    sensitivity.setEndMin(59);
                    mSensitivityItem4.updateViewsBySensitivity();
                    mSensitivityDesItem4.refreshViews(mSensitivityItem4
                            .getSensitiviyInfo());
                }
            }
        });
    }

    /**
     * Redraws all four row pairs from the rows' current objects. This is needed after
     * refreshSensitivitys, which may move any boundary, not just the one edited.
     */
    public void refreshSensitivityViews() {
        mSensitivityItem1.updateViewsBySensitivity();
        mSensitivityDesItem1.refreshViews(mSensitivityItem1
                .getSensitiviyInfo());
        mSensitivityItem2.updateViewsBySensitivity();
        mSensitivityDesItem2.refreshViews(mSensitivityItem2
                .getSensitiviyInfo());
        mSensitivityItem3.updateViewsBySensitivity();
        mSensitivityDesItem3.refreshViews(mSensitivityItem3
                .getSensitiviyInfo());
        mSensitivityItem4.updateViewsBySensitivity();
        mSensitivityDesItem4.refreshViews(mSensitivityItem4
                .getSensitiviyInfo());
    }

    /**
     * Keeps the four periods contiguous and in order by working in minutes from midnight around
     * one anchor boundary, changeIndex, in the range 0 to 4. Every boundary before the anchor is
     * lowered to it if later, and every boundary after it is raised to it if earlier. For example,
     * starts 00:00, 06:00, 05:00, 18:00 and final end 23:59 give mins = [0, 360, 300, 1080, 1439].
     * With changeIndex 2, 360 is lowered to 300, so period 2 becomes 05:00 to 05:00 and period 3
     * runs from 05:00 to 18:00.
     */
    public void refreshSensitivitys(int changeIndex) {
        // This list holds the rows' own objects rather than copies, so the setters below change
        // what the rows display. An empty list, returned when any row has no Sensitivity, skips
        // all the work.
        ArrayList<Sensitivity> sensitivities = getViewsSensitivities();
        // 计算sensitivity
        if (sensitivities != null && sensitivities.size() == 4) {

            // 四个一组的start+end
            ArrayList<Integer> mins = new ArrayList<Integer>();
            // 存放每个的start-end总时间
            for (int i = 0; i < sensitivities.size(); i++) {
                // Builds five boundaries: the start of each of the four periods, then the end of
                // the last one. Hours are multiplied by 60, so 06:30 becomes 390.
                int minStart = sensitivities.get(i).getStartHour() * 60;
                mins.add(minStart + sensitivities.get(i).getStartMin());
            }
            int minEnd = sensitivities.get(sensitivities.size() - 1).getEndHour() * 60;
            mins.add(minEnd + sensitivities.get(sensitivities.size() - 1).getEndMin());
            // 修改每一个值
            for (int i = 0; i < mins.size(); i++) {
                // The anchor itself falls in the else branch and compares equal to itself, so it
                // is never changed and each read of mins.get(changeIndex) sees the same value.
                if (i < changeIndex) {
                    if (mins.get(i) > mins.get(changeIndex)) {
                        mins.set(i, mins.get(changeIndex));
                    }
                } else {
                    if (mins.get(i) < mins.get(changeIndex)) {
                        mins.set(i, mins.get(changeIndex));
                    }
                }
            }
            // 保存每个sensitivity
            for (int i = 0; i < sensitivities.size(); i++) {
                // Period i is rewritten to span mins[i] to mins[i+1]. Any end time that differs
                // from the next period's start is therefore replaced by that start. For example,
                // 300 becomes hour 5, minute 0.
                sensitivities.get(i).setStartHour(mins.get(i) / 60);
                sensitivities.get(i).setStartMin(mins.get(i) % 60);
                sensitivities.get(i).setEndHour(mins.get(i + 1) / 60);
                sensitivities.get(i).setEndMin(mins.get(i + 1) % 60);
            }
            // 最后一个的end
            sensitivities.get(sensitivities.size() - 1).setEndHour(mins.get(sensitivities.size()) / 60);
            sensitivities.get(sensitivities.size() - 1).setEndMin(mins.get(sensitivities.size())
                    % 60);
        }
    }

    /**
     * All-or-nothing: the list holds all four rows' Sensitivity objects in period order, or is
     * empty if any row returns null.
     */
    public ArrayList<Sensitivity> getViewsSensitivities() {
        ArrayList<Sensitivity> sensitivities = new ArrayList<Sensitivity>();
        if (mSensitivityItem1.getSensitiviyInfo() != null && mSensitivityItem2.getSensitiviyInfo() != null
                && mSensitivityItem3.getSensitiviyInfo() != null && mSensitivityItem4.getSensitiviyInfo() != null) {
            sensitivities.add(mSensitivityItem1.getSensitiviyInfo());
            sensitivities.add(mSensitivityItem2.getSensitiviyInfo());
            sensitivities.add(mSensitivityItem3.getSensitiviyInfo());
            sensitivities.add(mSensitivityItem4.getSensitiviyInfo());
        }
        return sensitivities;
    }

    /**
     * Works as an accordion. The tapped period's selector is toggled, the other three are always
     * hidden, and each summary row's fold icon is set to match the state of its selector.
     */
    public void showSensitivitySelector(View v) {
        switch (v.getId()) {
        case R.id.remote_md_sensitivity_des_time1:
            // If the selector row is open it is closed and its icon shows list_put_close;
            // otherwise it is opened with list_put_open.
            if (mSensitivityItem1.getIsShow()) {
                mSensitivityItem1.hideView();
                mSensitivityDesItem1.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            } else {
                mSensitivityItem1.showView();
                mSensitivityDesItem1.getFoldImageView().setBackgroundResource(R.drawable.list_put_open);
            }
            // Hiding the other rows unconditionally keeps at most one selector open at a time.
            mSensitivityItem2.hideView();
            mSensitivityItem3.hideView();
            mSensitivityItem4.hideView();
            mSensitivityDesItem2.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem3.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem4.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            break;
        case R.id.remote_md_sensitivity_des_time2:
            if (mSensitivityItem2.getIsShow()) {
                mSensitivityItem2.hideView();
                mSensitivityDesItem2.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            } else {
                mSensitivityItem2.showView();
                mSensitivityDesItem2.getFoldImageView().setBackgroundResource(R.drawable.list_put_open);
            }
            mSensitivityItem1.hideView();
            mSensitivityItem3.hideView();
            mSensitivityItem4.hideView();
            mSensitivityDesItem1.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem3.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem4.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            break;
        case R.id.remote_md_sensitivity_des_time3:
            if (mSensitivityItem3.getIsShow()) {
                mSensitivityItem3.hideView();
                mSensitivityDesItem3.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            } else {
                mSensitivityItem3.showView();
                mSensitivityDesItem3.getFoldImageView().setBackgroundResource(R.drawable.list_put_open);
            }
            mSensitivityItem2.hideView();
            mSensitivityItem1.hideView();
            mSensitivityItem4.hideView();
            mSensitivityDesItem2.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem1.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem4.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            break;
        case R.id.remote_md_sensitivity_des_time4:
            if (mSensitivityItem4.getIsShow()) {
                mSensitivityItem4.hideView();
                mSensitivityDesItem4.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            } else {
                mSensitivityItem4.showView();
                mSensitivityDesItem4.getFoldImageView().setBackgroundResource(R.drawable.list_put_open);
            }
            mSensitivityItem2.hideView();
            mSensitivityItem3.hideView();
            mSensitivityItem1.hideView();
            mSensitivityDesItem2.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem3.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            mSensitivityDesItem1.getFoldImageView().setBackgroundResource(R.drawable.list_put_close);
            break;
        }
    }

    /**
     * Replaces this page in deviceconfig_fragment_container with a new motion-detection fragment,
     * tagged with that fragment's class name. isWantToGetInfo is put into its arguments under
     * KEY_IS_WANT_TO_GET_INFO, and the back button passes false.
     */
    public void gotoMDFragment(Boolean isWantToGetInfo) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceConfigRemoteMDFragement channelFragement = new DeviceConfigRemoteMDFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_WANT_TO_GET_INFO", isWantToGetInfo);
        channelFragement.setArguments(bundle);
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                DeviceConfigRemoteMDFragement.getClassName());
        fragmentTransaction.commit();
    }

    /**
     * Every channel access on this page goes through here, so reads and writes target whatever
     * GlobalAppManager reports as the edit channel at the moment of the call.
     */
    public Channel getTmpChannel(){
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Exposes TAG as the identifier this page reports through setWhichConfigFragmentShow.
     */
    public static String getClassName() {
        return TAG;
    }
}
