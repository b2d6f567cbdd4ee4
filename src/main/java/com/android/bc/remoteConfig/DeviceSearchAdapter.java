/*
 * Fills a list with devices found by a search. Each row shows the device name and its IP, then
 * either a port line alone or a second port line with a UID line, depending on whether the device
 * has a UID. Rows are inflated once and recycled, with their views cached in a ChildItem holder
 * stored in the tag. The device list starts empty and is replaced by reference through setDevices.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

/**
 * this class  is  device search adapter
 */
public class DeviceSearchAdapter extends BaseAdapter {

    private Context mContext;
    //search devices list
    private ArrayList<Device> mDevices;
    private static final String TAG = "DeviceSearchAdapter";
    
    public DeviceSearchAdapter(Context context) {
        mContext = context;
        // Starts empty so getCount returns 0 before any results are set.
        mDevices = new ArrayList<Device>();
    }

    public ArrayList<Device> getDevices() {
        return mDevices;
    }

    public void setDevices(ArrayList<Device> mDevices) {
        // Stores the caller's list itself, so later changes to it by the caller appear on the next
        // redraw.
        this.mDevices = mDevices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        ChildItem childItem;
        
        if (contentView == null) {
            childItem = new ChildItem();
            // Inflated with no parent, so the row root's layout params are not applied.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.deviceconfig_device_search_list_item, null);
            
            childItem.mIcon = (ImageView) contentView.findViewById(R.id.device_search_item_icon);
            childItem.mDeviceName = (AlwaysMarqueeTextView) contentView.findViewById(R.id.device_search_item_device_name);
            childItem.mIpText = (AlwaysMarqueeTextView) contentView.findViewById(R.id.device_search_item_ip);
            childItem.mIPPort = (AlwaysMarqueeTextView) contentView.findViewById(R.id.device_search_item_ip_port);
            childItem.mUIDPort = (AlwaysMarqueeTextView) contentView.findViewById(R.id.device_search_port_uid_mode);
            childItem.mUID = (AlwaysMarqueeTextView) contentView.findViewById(R.id.device_config_device_uid);

            // Later calls for a recycled row read this holder and skip the findViewById lookups.
            contentView.setTag(childItem);
        } else {
            childItem = (ChildItem) contentView.getTag();
        }
        
        // A null entry skips all binding below.
        Device device = mDevices.get(index);
        if (null != device) {
            childItem.mDeviceName.setText(device.getDeviceName());
            // The IP label is a fixed literal, while the port and UID labels come from string
            // resources.
            String strIpTag = "IP";
            String strUidTag = mContext.getResources().getString(R.string.device_edit_page_uid_tag);
            String strPortTag = mContext.getResources().getString(R.string.device_edit_page_port_tag);
            childItem.mIpText.setText(strIpTag + " : " + device.getDeviceIp());
            childItem.mIPPort.setText(strPortTag + " : " + device.getDevicePort());

            // Both port views get the same text; the visibility choice below decides which one the
            // row shows.
            childItem.mUIDPort.setText(strPortTag + " : " + device.getDevicePort());
            // Visibility is set in both branches so a recycled row never keeps another device's
            // layout. For example, a UID of "" shows only mUIDPort, while a UID like "ABC" shows
            // mIPPort and the mUID line and hides mUIDPort.
            if (null == device.getDeviceUid() || "".equals(device.getDeviceUid())) {
                childItem.mIPPort.setVisibility(View.GONE);
                childItem.mUIDPort.setVisibility(View.VISIBLE);
                childItem.mUID.setVisibility(View.GONE);
            } else {
                childItem.mIPPort.setVisibility(View.VISIBLE);
                childItem.mUIDPort.setVisibility(View.GONE);
                childItem.mUID.setVisibility(View.VISIBLE);
                childItem.mUID.setText(strUidTag + " : " + device.getDeviceUid());
            }
        }
        return contentView;
    }
    
    /**
     * Holder for one row's views, created once per inflated row and kept in its tag.
     */
    private class ChildItem {
        //device type icon
        public ImageView                 mIcon;
        //device name
        public AlwaysMarqueeTextView     mDeviceName;
        //device ip
        public AlwaysMarqueeTextView     mIpText;
        //device ip port
        public AlwaysMarqueeTextView     mIPPort;
        //device uid port
        public AlwaysMarqueeTextView     mUIDPort;
        //device uid
        public AlwaysMarqueeTextView     mUID;
    }
    
}
