/*
 * Adapter for a list of the channels on the device that owns the selected channel, with the
 * selected channel's row marked. The data is set through updateAdapterDate. With no channel or no
 * device the list is empty.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

public class RemoteChannelSelAdapter extends BaseAdapter
{
    private static final String TAG = "RemoteChannelSelAdapter";

    private Context mContext;

    /**
     * Null until updateAdapterDate receives a non-null channel; all counts and rows are derived
     * from its device.
     */
    private Channel mSelChannel;


    public RemoteChannelSelAdapter(Context context)
    {
        this.mContext = context;
        mSelChannel = null;
    }


    /**
     * A null channel is logged and ignored, so the previous selection and list stay. Otherwise the
     * list view is told to ask for count and rows again.
     */
    public void updateAdapterDate(Channel channel)
    {
        if (channel == null)
        {
            Log.e(TAG, "(updateAdapterDate) --- device is null");
            return;
        }

        mSelChannel = channel;
        notifyDataSetChanged();
    }


    public Device getDevice(Channel channel)
    {
        if (channel == null)
        {
            return null;
        }

        return channel.getDevice();
    }


    @Override
    public int getCount()
    {
        Device device = getDevice(mSelChannel);
        if (device == null)
        {
            return 0;
        }

        // The count comes from getChannelCount, while getView indexes getChannelList, so the two
        // must agree in size.
        return device.getChannelCount();
    }


    @Override
    public Object getItem(int position)
    {
        Device device = getDevice(mSelChannel);
        if (device == null)
        {
            return 0;
        }

        return device.getChannelList().get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder childItem;
        // Rows are recycled: a RemoteItemLayout is built once, its child views are cached in an
        // ItemHolder stored as the view's tag, and reused views read the holder back.
        if (convertView == null)
        {
            childItem = new ItemHolder();

            RemoteItemLayout remoteItemLayout = new RemoteItemLayout(mContext);
            remoteItemLayout.setItemMode(0);
            convertView = remoteItemLayout;
            childItem.mIcon = (ImageView) convertView.findViewById(R.id.remote_base_item_icon_image);
            childItem.mChileName = (TextView) convertView.findViewById(R.id.remote_base_item_text_view);
            childItem.mSelImageView = (ImageView) convertView.findViewById(R.id.remote_base_item_sel_button);
            childItem.mMoreView = (ImageView) convertView.findViewById(R.id.remote_base_item_more);

            convertView.setTag(childItem);
        }
        else
        {
            childItem = (ItemHolder) convertView.getTag();
        }

        Device device = getDevice(mSelChannel);
        if (device == null)
        {
            Log.e(TAG, "(getView) --- device is null");
        }
        else
        {
            childItem.mChileName.setText(device.getChannelList().get(position).getChannelName());

            // The mark assumes list position equals channel id. For example, a selected channel
            // with id 2 marks the third row and hides the mark on all others.
            if (position == mSelChannel.getChannelId())
            {
                childItem.mSelImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                childItem.mSelImageView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    private class ItemHolder
    {
        public ImageView mIcon;
        public TextView mChileName;
        public ImageView mSelImageView;
        public ImageView mMoreView;
    }

}
