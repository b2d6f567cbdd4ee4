/*
 * Backs a list of bit-rate choices for the currently selected stream of the shared edit channel.
 * getBitRateList finds the current encode profile with Utility.getCurAbility. It returns the main
 * profile's bit rates when the stream selection is 2 and the sub profile's when it is 0, and an
 * empty list otherwise or when the channel or profile is missing. getCount and getItem call it on
 * every use, so the list follows the channel's current state, and getView marks the row whose rate
 * equals the selected stream's configured bit rate.
 */
package com.android.bc.deviceconfig;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * Remote control device bit rate adapter
 *
 */

public class RemoteBitRateAdapter extends BaseAdapter
{
    private static final String TAG = "RemoteResAdapter";

    private Context             mContext;

    public RemoteBitRateAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    public int getCount()
    {
        return getBitRateList().size();
    }

    @Override
    public Object getItem(int position)
    {
        return getBitRateList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChildItem childItem;
        if (convertView == null)
        {
            childItem = new ChildItem();
            // When there is no view to recycle, a new RemoteItemLayout is built and its child
            // views are cached in a ChildItem tag, so later reuses skip the findViewById lookups.
            convertView = new RemoteItemLayout(mContext);
            ((RemoteItemLayout)convertView).setItemMode(0);
            childItem.mIcon = (ImageView)convertView.findViewById(R.id.remote_base_item_icon_image);
            childItem.mChileName = (TextView)convertView.findViewById(R.id.remote_base_item_text_view);
            childItem.mSelImageView = (ImageView)convertView.findViewById(R.id.remote_base_item_sel_button);
            childItem.mMoreView = (ImageView)convertView.findViewById(R.id.remote_base_item_more);
            convertView.setTag(childItem);
        }
        else
        {
            childItem = (ChildItem)convertView.getTag();
        }
        Channel channel = getTmpChannel();
        if (channel != null)
        {
            ChannelRemoteManager.EncodeCurrentSel sel = channel.getChannelRemoteManager().getEncodeCurrentSel();
            int streamSel = sel.getStreamSel();
            long curBitRate ;
            // Stream selection 0 reads the sub encode config and 2 reads the main one, matching
            // getBitRateList. Any other value leaves the row's text and mark as they were when the
            // view was last used.
            if (streamSel == 0)
            {
                curBitRate = sel.getSubEncodeSel().getEncodeCFG().getBitRate();
                ArrayList<Long> coderList = getBitRateList();
                if(Utility.isInList(position, coderList.size()))
                {
                    childItem.mChileName.setText(coderList.get(position) + "");
                }


                // The long bit rate is compared with the unboxed Long from the list, so the test
                // is numeric. With a current rate of 1024 and a list of 512, 1024, 2048, only the
                // row at position 1 shows the mark.
                if (curBitRate == coderList.get(position))
                {
                    childItem.mSelImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    childItem.mSelImageView.setVisibility(View.GONE);
                }
            }
            else if (2 == streamSel)
            {
                curBitRate = sel.getMainEncodeSel().getEncodeCFG().getBitRate();
                ArrayList<Long> coderList = getBitRateList();
                if(Utility.isInList(position, coderList.size()))
                {
                    childItem.mChileName.setText(coderList.get(position) + "");
                }
                if (curBitRate == coderList.get(position))
                {
                    childItem.mSelImageView.setVisibility(View.VISIBLE);
                }
                else
                {
                    childItem.mSelImageView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    public Channel getTmpChannel()
    {
        return GlobalAppManager.getInstance().getEditChannel();
    }

    public ArrayList<Long> getBitRateList()
    {
        ArrayList<Long> bitRateList;
        if (getTmpChannel() == null)
        {
            bitRateList = new ArrayList<Long>() ;
        }
        else
        {
            ChannelRemoteManager remoteManager = getTmpChannel().getChannelRemoteManager();
            // A null profile from getCurAbility yields an empty list, so the adapter shows no
            // rows.
            EncodeProfile encodeProfile = Utility.getCurAbility(remoteManager.getEncodeProfiles(),
                    remoteManager.getEncodeCurrentSel());
            if (encodeProfile == null)
            {
                bitRateList = new ArrayList<Long>() ;
            }
            else
            {
                ChannelRemoteManager.EncodeCurrentSel sel = getTmpChannel().getChannelRemoteManager().getEncodeCurrentSel();
                int streamSel = sel.getStreamSel();
                // The stream selection picks which profile's list feeds the rows. getView must use
                // the same mapping for the marks to line up with the rows.
                if (2 == streamSel)
                {
                    bitRateList = encodeProfile.getMainProfile().getBitRateArrayList();
                }
                else if (streamSel == 0)
                {
                    bitRateList = encodeProfile.getSubProfile().getBitRateArrayList();
                }
                else
                {
                    bitRateList = new ArrayList<Long>() ;
                }
            }
        }
        return bitRateList;
    }

    /**
     * Per-row view holder, stored as the tag of each RemoteItemLayout built in getView.
     */
    public class ChildItem
    {
        public ImageView mIcon;
        public TextView  mChileName;
        public ImageView mSelImageView;
        public ImageView mMoreView;
        public ChildItem()
        {

        }
    }
}
