/*
 * Backs an expandable list where each group is a device and each child is one of its channels,
 * letting the user pick channels for preview up to 32 across all devices. Selection state lives on
 * the Channel objects (isSelected 1 or 0) inside the list given to setDevices. The click listeners
 * change that shared model and then call notifyDataSetChanged to redraw. Group rows show a
 * three-state check box (all, some, none) taken from the device's selected count. Both row kinds
 * show a running number from getSelChannelNumInTotalCount, and single-channel devices have no
 * children.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.component.CheckBoxImageView;
import com.android.bc.component.SelectNumImageView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelAdapter extends BaseExpandableListAdapter {

    /**
     * Values passed to CheckBoxImageView.setCheckBoxType; ALL also marks a selected child row and
     * NO an unselected one.
     */
    public static final int CHECK_BOX_TYPE_ALL = 0;

    public static final int CHECK_BOX_TYPE_SOME = 1;

    public static final int CHECK_BOX_TYPE_NO = 2;

    private static final String TAG = "ChannelSelAdapter";

    /**
     * Cap on selected channels summed over every device, checked by both click listeners through
     * getCurrentSelChannelCount.
     */
    private static final int MAX_CHANNEL_COUNT = 32;

    private Context mContext;

    /**
     * Group positions index straight into this list, which may be the caller's own list as passed
     * to setDevices.
     */
    private ArrayList<Device> mControlDevices;

    private LayoutInflater mLayoutInflater;

    private IPreviewSelAdapterDelegate mPreviewSelAdapterDelegate;

    public ChannelSelAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mControlDevices = new ArrayList<Device>();
    }

    @Override
    public int getGroupCount() {
        return mControlDevices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        Device device = mControlDevices.get(groupPosition);

        // A null device entry gives zero children and an error log instead of an exception.
        if (device == null) {
            Log.e(TAG, "(getChildrenCount) --- device is null");
        } else {
            // A single-channel device is shown without children
            if (1 != device.getChannelCount()) {
                childrenCount = device.getChannelCount();
            }
        }

        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mControlDevices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Yields the Channel at childPosition, but a boxed Integer 0 for a single-channel device
        // or a null entry, so callers cannot assume a Channel.
        Object realChild = 0;

        Device device = mControlDevices.get(groupPosition);
        if (device == null) {
            Log.e(TAG, "(getChildrenCount) --- device is null");
        } else {
            if (1 == device.getChannelCount()) {
                realChild = 0;
            } else {
                realChild = device.getChannelList().get(childPosition);
            }
        }

        return realChild;
    }

    /**
     * Ids are plain positions, which fits hasStableIds returning false: an id changes whenever the
     * list order does.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Groups and children inflate the same layout; the white background is what sets group
        // rows apart visually.
        ItemHolder item;

        if (convertView == null) {
            item = new ItemHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            item.foldImageView = (ImageView) convertView
                    .findViewById(R.id.channel_fold_unfold_imageview);
            item.iconView = (ImageView) convertView.findViewById(R.id.channel_listitem_icon);
            item.nameView = (AlwaysMarqueeTextView) convertView
                    .findViewById(R.id.channel_listitem_name);
            item.numView = (SelectNumImageView) convertView
                    .findViewById(R.id.channel_listitem_number_imageview);
            item.checkBox = (CheckBoxImageView) convertView
                    .findViewById(R.id.channel_listitem_state_imageview);

            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        item.numView.setVisibility(View.VISIBLE);

        Device device = mControlDevices.get(groupPosition);
        if (device != null) {

            item.nameView.setText(device.getDeviceName());

            // A new listener is bound on every bind, so the captured position stays right when a
            // recycled row is reused for another group.
            item.checkBox.setOnClickListener(new GroupCheckBoxOnClickListener(groupPosition));

            // With child 0, no channel of this device is counted, so this is the selected total of
            // all earlier devices. Adding 1 gives this device's first number; for example, earlier
            // devices with 2 and 3 selected give 5, shown as 6.
            int channelNum = getSelChannelNumInTotalCount(mControlDevices, groupPosition, 0);

            // None selected shows an empty box and number 0; all channels selected shows ALL;
            // anything between shows SOME.
            if (device.getSelectedChannelCount() == 0) {
                item.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
                item.numView.setSelectNum(0);
            } else if (device.getSelectedChannelCount() == device.getChannelCount()) {
                item.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
                item.numView.setSelectNum(channelNum + 1);
            } else {
                item.checkBox.setCheckBoxType(CHECK_BOX_TYPE_SOME);
                item.numView.setSelectNum(channelNum + 1);
            }

            // IPC devices always show the camera image in the fold slot, whatever the expansion
            // state. Other devices show open or close arrows matching isExpanded, and unavailable
            // devices of either kind hide the fold slot and use a disabled icon.
            if (device.getIsIPCDevice()) {
                item.foldImageView.setBackgroundResource(R.drawable.list_put_camera);
                if (device.getIsAvailable()) {
                    item.foldImageView.setVisibility(View.VISIBLE);
                    item.iconView.setBackgroundResource(R.drawable.list_channel);
                } else {
                    item.foldImageView.setVisibility(View.INVISIBLE);
                    item.iconView.setBackgroundResource(R.drawable.list_channel_dis);
                }
            } else {
                if (device.getIsAvailable()) {
                    item.foldImageView.setVisibility(View.VISIBLE);
                    item.iconView.setBackgroundResource(R.drawable.list_equipment_channel);
                    if (isExpanded) {
                        item.foldImageView.setBackgroundResource(R.drawable.list_put_open);
                    } else {
                        item.foldImageView.setBackgroundResource(R.drawable.list_put_close);
                    }
                } else {
                    item.foldImageView.setVisibility(View.INVISIBLE);
                    item.iconView.setBackgroundResource(R.drawable.list_equipment_channel_dis);
                }
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ItemHolder item;

        if (convertView == null) {
            item = new ItemHolder();
            convertView = mLayoutInflater.inflate(R.layout.channel_selector_list_item, null);
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.devic_list_child_bg_color));

            item.foldImageView = (ImageView) convertView
                    .findViewById(R.id.channel_fold_unfold_imageview);
            item.iconView = (ImageView) convertView.findViewById(R.id.channel_listitem_icon);
            item.nameView = (AlwaysMarqueeTextView) convertView
                    .findViewById(R.id.channel_listitem_name);
            item.numView = (SelectNumImageView) convertView
                    .findViewById(R.id.channel_listitem_number_imageview);
            item.checkBox = (CheckBoxImageView) convertView
                    .findViewById(R.id.channel_listitem_state_imageview);

            convertView.setTag(item);
        } else {
            item = (ItemHolder) convertView.getTag();
        }

        // The number is this channel's rank among all selected channels: selected channels in
        // earlier devices plus selected earlier siblings, plus 1. For example, with 5 selected
        // earlier and children 0 and 2 selected, child 2 shows 5 + 1 + 1 = 7; an unselected
        // channel is reset to 0 below.
        item.numView.setVisibility(View.VISIBLE);
        int channelNum = getSelChannelNumInTotalCount(mControlDevices, groupPosition, childPosition);
        item.numView.setSelectNum(channelNum + 1);

        // Child rows never show a fold indicator.
        item.foldImageView.setVisibility(View.INVISIBLE);
        item.iconView.setBackgroundResource(R.drawable.list_channel);

        // Only the group index is range-checked here; childPosition comes from the list, which
        // bounds it by getChildrenCount.
        if (groupPosition >= 0 && groupPosition < mControlDevices.size()) {
            Device device = mControlDevices.get(groupPosition);
            Channel channel = device.getChannelList().get(childPosition);
            if (channel != null) {
                if (channel.getIsSelected() == 1) {
                    item.checkBox.setCheckBoxType(CHECK_BOX_TYPE_ALL);
                } else {
                    item.checkBox.setCheckBoxType(CHECK_BOX_TYPE_NO);
                    item.numView.setSelectNum(0);
                }

                item.nameView.setText(channel.getChannelName());

                // The listener goes on the whole row rather than the check box, so tapping
                // anywhere on a child row toggles that channel.
                convertView.setOnClickListener(new ChildCheckBoxOnClickListener(groupPosition,
                        childPosition));
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Counts every channel of every device whose isSelected is 1, giving the total that
     * MAX_CHANNEL_COUNT is compared with. The group listener calls this once per channel it
     * selects, so cost grows with the total channel count.
     */
    public int getCurrentSelChannelCount() {
        int channelCount = 0;

        for (int i = 0; i < mControlDevices.size(); i++) {
            Device device = mControlDevices.get(i);
            for (int j = 0; j < device.getChannelCount(); j++) {
                if (1 == device.getChannelAtPosition(j).getIsSelected()) {
                    channelCount++;
                }
            }
        }

        return channelCount;
    }

    /**
     * Counts the selected channels that come before (group, child) in list order. It adds the
     * selected count of every device before group, then the selected channels at indices below
     * child within that device. Any exception, such as a group out of range, is printed and the
     * count reached so far is returned.
     */
    public int getSelChannelNumInTotalCount(ArrayList<Device> devices, int group, int child) {
        int countNum = 0;

        try {
            if (devices == null) {
                Log.e(TAG, "(getSelChannelNumInTotalCount) --- devices is null");
            } else {

                for (int i = 0; i < devices.size(); i++) {

                    if (i < group) {
                        Device device = devices.get(i);

                        int deviceSelCount = device.getSelectedChannelCount();

                        countNum += deviceSelCount;
                    }
                }

                Device device = devices.get(group);

                for (int i = 0; i < device.getChannelCount(); i++) {
                    if (i < child) {
                        if (1 == device.getChannelAtPosition(i)
                                .getIsSelected()) {
                            countNum++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countNum;
    }

    /**
     * Sums getSelectedChannelCount over the devices before group, except that group 0 returns 1.
     * For example, group 2 with earlier devices holding 1 and 4 selected returns 5.
     */
    public int getSelDeviceChannelNumInTotalCount(ArrayList<Device> devices, int group) {
        int countNum = 0;

        try {
            if (devices == null) {
                Log.e(TAG, "(getSelChannelNumInTotalCount) --- devices is null");
            } else {
                if (group == 0) {
                    countNum = 1;
                } else {

                    for (int i = 0; i < devices.size(); i++) {

                        if (i < group) {
                            Device device = devices.get(i);

                            int deviceSelCount = device.getSelectedChannelCount();

                            countNum += deviceSelCount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countNum;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up after the next refresh.
     * A null list resets to empty.
     */
    public void setDevices(ArrayList<Device> devices) {
        if (devices == null) {
            Log.e(TAG, "(setDevices) --- devices is null");
            mControlDevices = new ArrayList<Device>();
        } else {
            mControlDevices = devices;
        }
        // Group count and every row's number may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Cached in each row's tag so reused rows skip findViewById; both row kinds share it because
     * they inflate the same layout.
     */
    public class ItemHolder {
        ImageView foldImageView;

        ImageView iconView;

        AlwaysMarqueeTextView nameView;

        SelectNumImageView numView;

        CheckBoxImageView checkBox;

    }

    /**
     * Toggles a whole device. If none of its channels is selected, it selects them in order until
     * the overall cap would be passed; otherwise it clears every selected channel. With 30
     * selected elsewhere and a 4-channel device, channels 0 and 1 are selected (30 to 32), and the
     * loop stops at channel 2 because 32 + 1 > 32.
     */
    private class GroupCheckBoxOnClickListener implements View.OnClickListener {

        private int groupIndex = 0;

        public GroupCheckBoxOnClickListener(int group) {
            groupIndex = group;
        }

        @Override
        public void onClick(View view) {
            // The list is read again at click time and groupIndex range-checked, since setDevices
            // may have replaced the list after this listener was bound.
            List<Device> devices = mControlDevices;
            if (devices != null && groupIndex >= 0 && groupIndex < devices.size()) {
                Device device = devices.get(groupIndex);
                if (device != null) {
                    int channelCount = device.getChannelCount();

                    // A partly selected device takes the clearing branch, so clicking a SOME box
                    // empties it rather than filling it.
                    if (device.getSelectedChannelCount() == 0) {
                        for (int i = 0; i < channelCount; i++) {
                            Channel channel = device.getChannelAtPosition(i);

                            if (channel == null) {
                                Log.e(TAG, "(onClick) --- channel is null");
                            } else {
                                if(channel.getIsSelected() == 0){
                                    int curSelCount = getCurrentSelChannelCount();
                                    // Stop selecting once the overall limit is reached
                                    if(curSelCount + 1 > MAX_CHANNEL_COUNT){
                                        break;
                                    }
                                    channel.setIsSelected(1);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < channelCount; i++) {
                            Channel channel = device.getChannelAtPosition(i);

                            if (channel == null) {
                                Log.e(TAG, "(onClick) --- channel is null");
                            } else {
                                if (1 == channel.getIsSelected()) {
                                    channel.setIsSelected(0);
                                }
                            }
                        }
                    }

                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Toggles one channel. Selecting is refused with a toast naming the cap when MAX_CHANNEL_COUNT
     * channels are already selected across all devices.
     */
    private class ChildCheckBoxOnClickListener implements View.OnClickListener {

        private int groupIndex = 0;

        private int childIndex = 0;

        public ChildCheckBoxOnClickListener(int group, int child) {
            groupIndex = group;
            childIndex = child;
        }

        @Override
        public void onClick(View v) {
            if (groupIndex >= 0 && groupIndex < mControlDevices.size()) {
                Device device = mControlDevices.get(groupIndex);
                Channel channel = device.getChannelList().get(childIndex);

                if (channel != null) {
                    if (channel.getIsSelected() == 0) {
                        if (channel.getIsSelected() == 0) {
                            int curSelCount = getCurrentSelChannelCount();
                            if (curSelCount >= MAX_CHANNEL_COUNT) {
                                // The resource is a format string, and the cap is put into it by
                                // String.format.
                                String maxChannelString = mContext.getResources().getString(
                                        R.string.live_config_max_channel_dialog_message);
                                String maxChannelString2 = String.format(maxChannelString,
                                        MAX_CHANNEL_COUNT);

                                Toast.makeText(mContext, maxChannelString2, Toast.LENGTH_SHORT).show();
                            } else {
                                channel.setIsSelected(1);
                            }
                        }
                    } else {
                        if (1 == channel.getIsSelected()) {
                            channel.setIsSelected(0);
                        }
                    }
                    // The redraw updates the parent group's three-state box and every row's
                    // number.
                    notifyDataSetChanged();
                }

            }

        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }

        public void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
        }

    }

    public void setIPreviewSelAdapterDelegate(IPreviewSelAdapterDelegate delegate) {
        mPreviewSelAdapterDelegate = delegate;
    }

    public interface IPreviewSelAdapterDelegate {

        void setSelChannel(Channel channel);
    }

}
