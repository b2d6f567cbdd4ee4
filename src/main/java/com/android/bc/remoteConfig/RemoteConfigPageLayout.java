/*
 * Builds the remote configuration page: on construction it inflates the grid content into the
 * inherited page frame, sets up the navigation bar, and fills a grid adapter with one tile per
 * configuration area the edited device supports. Which tiles appear, and in what order, depends on
 * flags read from the global edit device, so a tile's grid position is not fixed. Taps on the left
 * navigation button and on grid tiles go to an IRemoteConfigDelegate set by the owner. Until a
 * delegate is set, taps are only logged.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BCGridView;
import com.android.bc.component.BasePageLayout;
import com.android.bc.deviceconfig.GridItemDate;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

import java.util.ArrayList;

/**
 * Remote configuration page layout
 * Shows remote configuration interface
 */
public class RemoteConfigPageLayout extends BasePageLayout {
    /**
     * These identifiers are stored in each tile's GridItemDate. They are not grid positions,
     * because tiles are filtered by device capabilities.
     */
    public static final int CONFIG_ID_OSD = 0;    // OSDConfig
    public static final int CONFIG_ID_ENCODE = 1; // EncodeConfig
    public static final int CONFIG_ID_RECORD = 2; // RecordConfig
    public static final int CONFIG_ID_EMAIL = 3;  // EmailConfig
    public static final int CONFIG_ID_HDD = 4;    // HDDConfig
    public static final int CONFIG_ID_SYSTEM = 5; // SystemConfig
    public static final int CONFIG_ID_MD = 6;     // MDConfig
    public static final int CONFIG_ID_WIFI = 7;   // WifiConfig
    public static final int CONFIG_ID_REBOOT = 8; // RebootConfig
    public static final int CONFIG_ID_RECOVER = 9;  // RecoverConfig

    private static final String TAG = "RemoteConfigPageLayout";

    private BCGridView mConfigGridView;
    private IRemoteConfigDelegate mRemoteConfigDelegate;
    private DeviceConfigGridAdapter mAdapter;
    /**
     * Java runs field initializers after the super constructor and before any constructor body, so
     * the list exists when findViews runs. The adapter receives this same list object.
     */
    private ArrayList<GridItemDate> mGridItemDates = new ArrayList<>();

    public RemoteConfigPageLayout(Context context) {
        super(context);
        findViews();
    }

    public RemoteConfigPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public RemoteConfigPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {
        // The view is inflated without a parent, so the MATCH_PARENT parameters below decide its
        // size in the inherited content container.
        mInflateLayout = mLayoutInflater.inflate(R.layout.remote_config_fragment_content, null, false);
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, lp);

        // The cast assumes this id names a BCGridView in the inflated layout.
        mConfigGridView = (BCGridView) mInflateLayout.findViewById(R.id.device_remote_config_grid);
        mAdapter = new DeviceConfigGridAdapter(getContext());
        mConfigGridView.setAdapter(mAdapter);

        mNavigationBar.setTitle(R.string.remote_config_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setVisibility(View.GONE);
        mNavigationBar.setRightButtonBackground(R.drawable.navigationbar_back_button_selector);
        mUnderBarLayout.setVisibility(View.VISIBLE);
        // The tile list must be filled before it is handed to the adapter. Listeners are attached
        // last, once the grid and its adapter exist.
        initItemDate();
        mAdapter.setGridItemDates(mGridItemDates);
        mAdapter.notifyDataSetChanged();
        setListener();
    }

    /**
     * Appends tiles to mGridItemDates without clearing it, so each call adds another set. The
     * fixed order is OSD, encode, recording (SD card), email (not Wi-Fi IPC), Wi-Fi (Wi-Fi
     * device), motion (not Wi-Fi IPC), storage (SD card), system, then restore and reboot (admin).
     * Example: a Wi-Fi IPC with an SD card, Wi-Fi and no admin permission yields OSD, encode,
     * recording, Wi-Fi, storage, system. In that case position 3 is Wi-Fi.
     */
    public void initItemDate() {
        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
        Boolean isHasWifi = editDevice.getIsWifiDevice();
        Boolean isWifiIpc = "E_BC_DEVICE_TYPE_WIFI_IPC".equals(editDevice.getDeviceType());
        Boolean isHasSDCard = editDevice.getIsHasSdcard();

        Resources resources = getResources();
        String strOSD = resources.getString(R.string.remote_config_page_osd_item);
        String strEncode = resources.getString(R.string.remote_config_page_encode_item);
        String strRecover = resources.getString(R.string.remote_config_page_recording_item);
        String strEmail = resources.getString(R.string.remote_config_page_email_item);
        String strHdd;
        // IPC devices get the SD card label on the storage tile and other devices get the hard
        // disk label. Either way the tile keeps CONFIG_ID_HDD and is added only when the device
        // reports an SD card.
        if(editDevice.getIsIPCDevice()){
            strHdd = resources.getString(R.string.remote_config_page_SDCard_item);
        }else{
            strHdd = resources.getString(R.string.remote_config_page_hdd_item);
        }
        String strSystem = resources.getString(R.string.remote_config_page_system_item);
        String strWifi = resources.getString(R.string.remote_config_page_wifi_item);
        String strRestore = resources.getString(R.string.remote_config_page_restore_item);
        String strShutdown = resources.getString(R.string.remote_config_page_reboot_item);
        String strMD = resources.getString(R.string.remote_config_page_motion_item);

        GridItemDate osd;
        GridItemDate encode;
        GridItemDate recording;
        GridItemDate email;
        GridItemDate hdd;
        GridItemDate system;
        GridItemDate wifi;
        GridItemDate restore;
        GridItemDate shutdown;
        GridItemDate md;

        osd = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_osd_selector, strOSD, CONFIG_ID_OSD);
        encode = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_encode_selector, strEncode, CONFIG_ID_ENCODE);
        recording = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_record_selector, strRecover, CONFIG_ID_RECORD);
        email = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_email_selector, strEmail, CONFIG_ID_EMAIL);
        hdd = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_hdd_selector, strHdd, CONFIG_ID_HDD);
        system = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_system_selector, strSystem, CONFIG_ID_SYSTEM);
        wifi = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_wifi_selector, strWifi, CONFIG_ID_WIFI);
        // The restore tile carries CONFIG_ID_RECOVER, and the tile with the reboot label carries
        // CONFIG_ID_REBOOT.
        restore = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_reboot_selector, strRestore, CONFIG_ID_RECOVER);
        shutdown = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_shutdown_selector, strShutdown, CONFIG_ID_REBOOT);
        md = new GridItemDate(R.drawable.grid_bord_bg, R.drawable.remote_md_selecotr, strMD, CONFIG_ID_MD);

        mGridItemDates.add(osd);
        mGridItemDates.add(encode);
        if(isHasSDCard){
            mGridItemDates.add(recording);
        }
        if(!isWifiIpc) {
            mGridItemDates.add(email);
        }
        if(isHasWifi){
            mGridItemDates.add(wifi);
        }
        if(!isWifiIpc) {
            mGridItemDates.add(md);
        }
        if(isHasSDCard){
            mGridItemDates.add(hdd);
        }
        mGridItemDates.add(system);
        // Restore and reboot are added together, always as the last two tiles.
        if(editDevice.getIsHasAdminPermission()){
            mGridItemDates.add(restore);
            mGridItemDates.add(shutdown);
        }
    }

    /**
     * Each call installs new listener objects, which replace the previous ones rather than adding
     * to them.
     */
    public void setListener() {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClickListener());
        mConfigGridView.setOnItemClickListener(new ItemClickListener());
    }

    public IRemoteConfigDelegate getRemoteConfigDelegate() {
        return mRemoteConfigDelegate;
    }

    /**
     * Both listeners read this field on every tap, so setting or replacing the delegate takes
     * effect immediately.
     */
    public void setRemoteConfigDelegate(IRemoteConfigDelegate remoteConfigDelegate) {
        mRemoteConfigDelegate = remoteConfigDelegate;
    }

    /**
     * Remote configuration interface delegate 远程配置页接口定义
     */
    public interface IRemoteConfigDelegate {
        void leftButtonClick(View view);

        /**
         * position is the index in the filtered tile list built by initItemDate, not a CONFIG_ID
         * value.
         */
        void itemClick(View view, int position);
    }

    /**
     * Left button interception 返回按钮拦截类
     */
    private class LeftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mRemoteConfigDelegate == null) {
                Log.e(TAG, "(onClick) --- mRemoteConfigDelegate is null");
            } else {
                mRemoteConfigDelegate.leftButtonClick(view);
            }
        }
    }

    /**
     * Click on the item interception 点击item拦截
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The row id argument is dropped; only the view and position reach the delegate.
            if (mRemoteConfigDelegate == null) {
                Log.e(TAG, "(onItemClick) --- mRemoteConfigDelegate is null");
            } else {
                mRemoteConfigDelegate.itemClick(view, position);
            }
        }
    }
}
