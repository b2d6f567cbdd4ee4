/*
 * Backs the device list screen. Rows come straight from the GlobalAppManager singleton's device
 * list, followed by one extra row holding an "add device" button. getView builds or recycles one
 * of two row layouts, caches the row's child views in a holder stored as the view's tag, fills
 * them from the device's state, and attaches fresh click listeners that carry the row position.
 * Every click is routed to a delegate set through setDeviceListAdapterDelegate, which the
 * listeners call without a null check. The alarm button also changes a per-device flag and calls
 * refreshData, which redraws all rows through notifyDataSetChanged.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

/**
 * <pre>
 * 类说明： 设备列表展示的适配器
 * </pre>
 */
public class DeviceConfigDeviceListAdapter extends BaseAdapter {
    private String TAG = "DeviceConfigDeviceListAdapter";

    /**
     * The two row kinds. Returning their count from getViewTypeCount makes ListView keep a
     * separate recycle pool for each, so a device row is never handed back for the add-button
     * position, or the reverse.
     */
    private static final int TYPE_DEVICE_INFO = 0;
    private static final int TYPE_ADD_BUTTON = 1;
    private static final int ITEM_LAYOUT_TYPE_COUNT = 2;

    private Context mContext;

    private MainActivity mActivity;

    private LayoutInflater mLayoutInflater;

    /**
     * Receives every click from the listeners below; stays null until setDeviceListAdapterDelegate
     * is called.
     */
    private IDeviceListAdpaterDelegate mDeviceListAdapterDelegate;

    public DeviceConfigDeviceListAdapter(MainActivity activity) {
        mContext = activity;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_LAYOUT_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last device is the add-button row. For example, with 3
        // devices, positions 0–2 are devices and position 3 is the button, which matches getCount
        // returning devices + 1.
        if (position == GlobalAppManager.getInstance().getDevicesCount()) {
            return TYPE_ADD_BUTTON;
        }
        return TYPE_DEVICE_INFO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The device is looked up before the row type is known, but it is read only in the device
        // branch.
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        // These fresh holders are used only when a new view is inflated; on recycling they are
        // replaced by the holder stored in the view's tag.
        DeviceListHolder viewHolder = new DeviceListHolder();
        AddButtonHold addButtonHold = new AddButtonHold();
        int curViewType = 0;

        curViewType = getItemViewType(position);

        if (TYPE_ADD_BUTTON == curViewType) {
            if (convertView == null) {
                // The layout's root must be a LinearLayout for this cast. With a null parent, the
                // root's XML layout parameters are not applied by a parent.
                convertView = (LinearLayout) mLayoutInflater.inflate(
                        R.layout.devicemanager_list_add_button, null);
                addButtonHold.addButton = (Button) convertView
                        .findViewById(R.id.devicemanager_list_add_button);
                convertView.setTag(addButtonHold);
            } else {
                // The recycled view comes from this type's own pool, so its tag is the
                // AddButtonHold set when it was first inflated.
                addButtonHold = (AddButtonHold) convertView.getTag();
            }
            addButtonHold.addButton.setText(R.string.devices_page_add_device_button);

            // A new listener is attached on every bind; it carries no position, because the button
            // always means "add".
            addButtonHold.addButton.setOnClickListener(new AddButtonClickListener());
        } else {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.deviceconfig_device_list_item, null);

                viewHolder.devicelistLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_listitem_container);
                viewHolder.deviceInfoLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_contain_info_layout);

                viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.device_list_icon);
                viewHolder.deviceName = (AlwaysMarqueeTextView) convertView
                        .findViewById(R.id.deviceconfig_list_device_name);
                viewHolder.info = (AlwaysMarqueeTextView) convertView
                        .findViewById(R.id.deviceconfig_list_device_info);
                viewHolder.channelCount = (AlwaysMarqueeTextView) convertView
                        .findViewById(R.id.deviceconfig_list_device_channelcount);
                viewHolder.deviceStatus = (AlwaysMarqueeTextView) convertView
                        .findViewById(R.id.deviceconfig_list_device_status);
                viewHolder.alarmLayout = (RelativeLayout) convertView
                        .findViewById(R.id.device_list_alarm_layout);
                viewHolder.wifiLayout = (RelativeLayout) convertView
                        .findViewById(R.id.device_list_wifi_layout);

                viewHolder.alarmButton = (ImageButton) convertView
                        .findViewById(R.id.device_list_alarm);
                viewHolder.wifiButton = (ImageButton) convertView.findViewById(R.id.device_list_wifi);
                viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.device_list_edit);
                viewHolder.setButton = (ImageButton) convertView.findViewById(R.id.device_list_set);
                viewHolder.removeButton = (ImageButton) convertView
                        .findViewById(R.id.device_list_remove);
                viewHolder.armLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_list_alarm_set_layout);
                viewHolder.pushLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_alarm_push_layout);
                viewHolder.pushImageView = (ImageView) convertView
                        .findViewById(R.id.device_alarm_push_image);
                viewHolder.pushTextView = (TextView) convertView.findViewById(R.id.device_alarm_push_text);
                viewHolder.armSetLayout = (LinearLayout) convertView.findViewById(R.id.device_alarm_arm);
                viewHolder.artImageView = (ImageView) convertView.findViewById(R.id.device_alarm_arm_image);
                viewHolder.homeSetLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_alarm_home_layout);
                viewHolder.homeImageView = (ImageView) convertView.findViewById(R.id.device_alarm_home_image);
                viewHolder.disArmSetLayout = (LinearLayout) convertView
                        .findViewById(R.id.device_alarm_disarm_layout);
                viewHolder.disArmImageView = (ImageView) convertView
                        .findViewById(R.id.device_alarm_disarm_image);

                // Storing the holder lets recycled rows skip all the findViewById lookups above.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DeviceListHolder) convertView.getTag();
            }

            // Listeners are rebuilt on every bind because a recycled row may now show a different
            // position. Keeping the old listener would route clicks to the device the row showed
            // before.
            viewHolder.alarmButton.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.editButton.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.setButton.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.removeButton.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.wifiButton.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.pushLayout.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.armSetLayout.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.homeSetLayout.setOnClickListener(new ItemButtonClickListener(position));
            viewHolder.disArmSetLayout.setOnClickListener(new ItemButtonClickListener(position));

            // The whole row reports a plain row click with its position, separate from the
            // individual buttons inside it.
            viewHolder.devicelistLayout.setClickable(true);
            viewHolder.devicelistLayout.setOnClickListener(new ItemLayoutClickListener(position));

            // When the device is null, none of the views below are updated, so a recycled row
            // keeps whatever it last displayed.
            if (device != null) {
                if (device.getIsWifiDevice()) {
                    viewHolder.wifiLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.wifiLayout.setVisibility(View.GONE);
                }

                // 判断摄像头和设备的图标
                Boolean deviceIsSafe = false;
                // For an IPC device, the selector background shows the selected image only when
                // the device opened successfully. An unsafe password on an open device swaps in a
                // fixed drawable instead, and the selected state is left as it was.
                if (device.getIsIPCDevice()) {
                    viewHolder.deviceIcon.setBackgroundResource(R.drawable.device_list_ipc_selector);
                    if (DeviceStateEnum.DEVICE_OPEN_SUCCESS != device.getState()) {
                        viewHolder.deviceIcon.setSelected(false);
                    } else if (device.getIsUnsafePassword()) {
                        viewHolder.deviceIcon.setBackgroundResource(R.drawable.devicemanager_camera_unsafe);
                    } else {
                        viewHolder.deviceIcon.setSelected(true);
                    }
                } else {
                    viewHolder.deviceIcon
                            .setBackgroundResource(R.drawable.device_list_device_selector);
                    if (DeviceStateEnum.DEVICE_OPEN_SUCCESS != device.getState()) {
                        viewHolder.deviceIcon.setSelected(false);
                    } else {
                        viewHolder.deviceIcon.setSelected(true);
                    }
                }

                // This per-device flag is flipped by the alarm button's listener below;
                // refreshData then redraws the row so its visibility follows the flag.
                if (device.getIsShowAlarmView()) {
                    viewHolder.armLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.armLayout.setVisibility(View.GONE);
                }

                // Exactly one of the arm, home and disarm layouts ends up selected, according to
                // the device's RF mode.
                refreshAlarmView(device.getRFMode(), viewHolder.armSetLayout,
                        viewHolder.homeSetLayout, viewHolder.disArmSetLayout);
                viewHolder.pushTextView.setText(R.string.devices_push_config_push_button);
                // The push layout's selected state mirrors the device's push flag on every bind,
                // clearing any state left by recycling.
                if (device.getIsPushOn()) {
                    viewHolder.pushLayout.setSelected(true);
                } else {
                    viewHolder.pushLayout.setSelected(false);
                }

                // Arm type decides the alarm button. 0, or any value other than 1 or 2, hides it.
                // 2 shows it, selected only while push is on. 1 shows it always selected.
                if (0 == device.getArmType()) {
                    viewHolder.alarmLayout.setVisibility(View.GONE);
                } else if (2 == device.getArmType()) {
                    if (device.getIsPushOn()) {
                        viewHolder.alarmButton.setSelected(true);
                    } else {
                        viewHolder.alarmButton.setSelected(false);
                    }
                    viewHolder.alarmLayout.setVisibility(View.VISIBLE);
                } else if (1 == device.getArmType()) {
                    viewHolder.alarmButton.setSelected(true);
                    viewHolder.alarmLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.alarmLayout.setVisibility(View.GONE);
                }

                viewHolder.deviceName.setText(device.getDeviceName());

                // The info line is written only for IP or UID logins; any other login type leaves
                // the recycled row's previous text.
                if (device.getLoginType() == Device.LOGIN_TYPE_IP) {
                    String iPTag = mContext.getResources().getString(R.string.devices_page_list_item_ip);
                    viewHolder.info.setText(iPTag + " : " + device.getDeviceIp());
                } else if (device.getLoginType() == Device.LOGIN_TYPE_UID) {
                    String UIDTag = mContext.getResources().getString(
                            R.string.devices_page_list_item_UID);
                    viewHolder.info.setText(UIDTag + " : " + device.getDeviceUid());
                }
                String channelString = mContext.getResources().getString(
                        R.string.devices_page_list_item_channels);
                String deviceStatus = mContext.getResources().getString(
                        R.string.devices_page_list_item_status);
                // Each line is built as "<label> : <value>", for example the channels label
                // followed by " : 4" for a four-channel device.
                viewHolder.channelCount.setText(channelString + " : "
                        + String.valueOf(device.getChannelCount()));

                // The status text comes from the device itself, given the context and the device's
                // current state.
                viewHolder.deviceStatus.setText(deviceStatus + " : "
                        + device.getStatusString(mContext, device.getState()));
            }

        }
        return convertView;
    }

    @Override
    public int getCount() {
        // One row per device plus the trailing add-button row, so an empty device list still shows
        // the button.
        return GlobalAppManager.getInstance().getDevicesCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // The add-button row has no backing object, so null is returned for it.
        if (position == GlobalAppManager.getInstance().getDevicesCount()) {
            return item;
        } else {
            item = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to a device when the list changes.
        return position;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // 刷新界面
        notifyDataSetChanged();
    }

    /**
     * Selects exactly one of the three layouts. 0 selects arm and 1 selects home; -1, 2 and any
     * other value select disarm.
     */
    public void refreshAlarmView(int rfmode, LinearLayout ArmLayout, LinearLayout homeLayout,
            LinearLayout disLayout) {
        switch (rfmode) {
            case -1:
                ArmLayout.setSelected(false);
                homeLayout.setSelected(false);
                disLayout.setSelected(true);
                break;
            case 0:// 告警
                ArmLayout.setSelected(true);
                homeLayout.setSelected(false);
                disLayout.setSelected(false);
                break;
            case 1:// 在家
                ArmLayout.setSelected(false);
                homeLayout.setSelected(true);
                disLayout.setSelected(false);
                break;
            case 2:// 出门/撤防
                ArmLayout.setSelected(false);
                homeLayout.setSelected(false);
                disLayout.setSelected(true);
                break;

            default:
                ArmLayout.setSelected(false);
                homeLayout.setSelected(false);
                disLayout.setSelected(true);
                break;
        }
    }

    /**
     * The parameter type is the fragment itself; the assignment compiles only because that
     * fragment implements IDeviceListAdpaterDelegate.
     */
    public void setDeviceListAdapterDelegate(DeviceConfigListFragment deviceConfigListFragment) {
        mDeviceListAdapterDelegate = deviceConfigListFragment;
    }

    /**
     * <pre>
     * 类说明： 添加设备按钮点击事件监听
     * </pre>
     */
    public class AddButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Assumes the delegate was set before the list could be clicked.
            mDeviceListAdapterDelegate.addButtonClick(v);
        }
    }

    public class ItemLayoutClickListener implements View.OnClickListener {
        /**
         * The position captured when the row was bound; it is passed to the delegate unchanged.
         */
        int mPosition;

        public ItemLayoutClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Unlike the button listener, this forwards the position without checking it against
            // the current device count.
            mDeviceListAdapterDelegate.itemLatoutClick(v, mPosition);
        }
    }

    public class ItemButtonClickListener implements View.OnClickListener {
        int mPosition;

        public ItemButtonClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The position and the current device count are passed to Utility.isInList first. Only
            // when that check passes is the device looked up, and a null device makes the click do
            // nothing.
            if (Utility.isInList(mPosition, GlobalAppManager.getInstance().getDevicesCount())) {
                Device device = GlobalAppManager.getInstance().getDeviceAtIndex(mPosition);
                if (device == null) {
                    return;
                }
                // Dispatch is by the clicked view's id, which covers both the buttons and the
                // clickable layouts bound in getView. An id not listed here does nothing.
                switch (v.getId()) {
                    case R.id.device_list_alarm:
                        // For arm type 1, the click toggles the device's alarm-view flag. For arm
                        // type 2, it only notifies the delegate and leaves the flag unchanged. Any
                        // other arm type just redraws.
                        if (1 == device.getArmType()) {
                            // 切换布防视图显示，仅在展开时通知代理
                            if (device.getIsShowAlarmView()) {
                                device.setIsShowAlarmView(false);
                            } else {
                                device.setIsShowAlarmView(true);
                                mDeviceListAdapterDelegate.itemAlarmButtonClick(v, mPosition);
                            }
                        } else if (2 == device.getArmType()) {
                            mDeviceListAdapterDelegate.itemAlarmButtonClick(v, mPosition);
                        }
                        // The redraw runs for every arm type so that the alarm layout's visibility
                        // and selection reflect the updated flag.
                        refreshData();
                        break;
                    case R.id.device_list_wifi:
                        mDeviceListAdapterDelegate.itemWifiButtonClick(v, mPosition);
                        break;
                    case R.id.device_list_set:
                        mDeviceListAdapterDelegate.itemSetButtonClick(v, mPosition);
                        break;
                    case R.id.device_list_edit:
                        mDeviceListAdapterDelegate.itemEditButtonClick(v, mPosition);
                        break;
                    case R.id.device_list_remove:
                        mDeviceListAdapterDelegate.itemRemoveButtonClick(v, mPosition);
                        break;
                    case R.id.device_alarm_push_layout:
                        mDeviceListAdapterDelegate.itemPushButtonClick(v, mPosition);
                        break;
                    case R.id.device_alarm_arm:
                        mDeviceListAdapterDelegate.itemArmButtonClick(v, mPosition);
                        break;
                    case R.id.device_alarm_home_layout:
                        mDeviceListAdapterDelegate.itemHomeButtonClick(v, mPosition);
                        break;
                    case R.id.device_alarm_disarm_layout:
                        mDeviceListAdapterDelegate.itemDisArmButtonClick(v, mPosition);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the fragment passed to setDeviceListAdapterDelegate. Each method receives the
     * clicked view and, for row actions, the position captured when that row was bound.
     */
    public interface IDeviceListAdpaterDelegate {
        /**
         * add item layout button click
         */
        void addButtonClick(View v);

        /**
         * item alarm layout button click
         */
        void itemAlarmButtonClick(View v, int position);

        /**
         * item edit layout button click
         */
        void itemEditButtonClick(View v, int position);

        /**
         * item set layout button click
         */
        void itemSetButtonClick(View v, int position);

        /**
         * item remove layout button click
         */
        void itemRemoveButtonClick(View v, int position);

        /**
         * item wifi layout button click
         */
        void itemWifiButtonClick(View v, int position);

        /**
         * item layout click
         */
        void itemLatoutClick(View v, int position);

        /**
         * item push layout button click
         */
        void itemPushButtonClick(View v, int position);

        /**
         * item Arm layout button click
         */
        void itemArmButtonClick(View v, int position);

        /**
         * item HomeArm layout button click
         */
        void itemHomeButtonClick(View v, int position);

        /**
         * item Disarm layout button click
         */
        void itemDisArmButtonClick(View v, int position);
    }

}
