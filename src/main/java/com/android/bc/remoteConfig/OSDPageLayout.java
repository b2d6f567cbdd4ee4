/*
 * Builds the OSD settings page of the remote config screen and keeps it in step with one channel's
 * OSD data. The rows sit in three groups: channel selection, channel name and date display.
 * refreshChannelViews copies a Channel's OSD values into those rows. Each button, check, row click
 * and name edit is passed to the IOSDPageDelegate set through setOSDPageDelegate. Until a delegate
 * is set, such events are logged and dropped. Every constructor runs findViews, so rows and
 * listeners exist as soon as the object is built.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

/**
 * Remote config OSD page layout
 */
public class OSDPageLayout extends BasePageLayout
{
    /**
     * Log tag for the null-channel and missing-delegate errors below.
     */
    private static final String TAG = "OSDPageLayout";

    /**
     * Row views are created in findViews and added to the groups there; the click handlers and
     * refreshChannelViews read these fields when they run.
     */
    private RemoteItemLayout mChannelSelItem;
    private RemoteItemLayout mChannelNameItem;
    private RemoteItemLayout mChannelNameDisplayItem;
    private RemoteItemLayout mChannelNamePositionItem;
    private RemoteItemLayout mChannelDateDisplayItem;
    private RemoteItemLayout mChannelDatePositionItem;

    /**
     * Each list holds the rows of one group in the order they are passed to that group's
     * refreshViews.
     */
    private ArrayList<RemoteItemLayout> mChannelSelList;
    private ArrayList<RemoteItemLayout> mChannelNameList;
    private ArrayList<RemoteItemLayout> mChannelDateList;

    private RemoteGroupView mChannelSelGroup;
    private RemoteGroupView mNameGroup;
    private RemoteGroupView mDateGroup;

    /**
     * Stays null until setOSDPageDelegate is called; every handler checks it before forwarding.
     */
    private IOSDPageDelegate mOSDPageDelegate;


    public OSDPageLayout(Context context)
    {
        super(context);
        // Runs after super so the inflater, content layout, navigation bar and progress bar fields
        // inherited from BasePageLayout can be used.
        findViews();
    }

    public OSDPageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        findViews();
    }

    public OSDPageLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        findViews();
    }


    private void findViews()
    {
        // The layout is inflated with no parent, so its XML root layout params are not applied;
        // the MATCH_PARENT params below are given explicitly when it is added to the content area.
        mInflateLayout = mLayoutInflater.inflate(R.layout.osd_fragment_content, null, false);
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        mNavigationBar.setTitle(R.string.osd_page_title);
        mNavigationBar.getLeftButton().setVisibility(View.VISIBLE);
        mNavigationBar.getRightButton().setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the under-bar area is hidden but keeps its space in the
        // base layout.
        mUnderBarLayout.setVisibility(View.INVISIBLE);


        // create group view
        mChannelSelGroup = (RemoteGroupView)mInflateLayout.findViewById(R.id.osd_channel_sel_group);
        // These casts hold only if the inflated layout declares these ids as RemoteGroupView.
        mNameGroup = (RemoteGroupView)mInflateLayout.findViewById(R.id.osd_channel_name_group);
        mDateGroup = (RemoteGroupView)mInflateLayout.findViewById(R.id.osd_channel_date_group);

        // create item view
        Context context = getContext();
        // The rows are built in code from the context, not inflated from the page layout, so they
        // exist only as these fields and in the lists below.
        mChannelSelItem = new RemoteItemLayout(context);
        mChannelNameDisplayItem = new RemoteItemLayout(context);
        mChannelNameItem = new RemoteItemLayout(context);
        mChannelNamePositionItem = new RemoteItemLayout(context);
        mChannelDateDisplayItem = new RemoteItemLayout(context);
        mChannelDatePositionItem = new RemoteItemLayout(context);

        // create array list
        mChannelSelList = new ArrayList<>();
        mChannelNameList = new ArrayList<>();
        mChannelDateList = new ArrayList<>();

        // channel sel item
        mChannelSelItem.setItemMode(1);
        // The channel row shows a label plus a selection text; refreshChannelViews later fills
        // that text with the channel number.
        mChannelSelItem.getTextView().setText(R.string.osd_page_channel_item_tag);
        mChannelSelItem.getSelText().setVisibility(VISIBLE);
        mChannelSelList.add(mChannelSelItem);
        mChannelSelGroup.refreshViews(mChannelSelList);

        // channel name
        mChannelNameDisplayItem.setItemMode(3);
        mChannelNameDisplayItem.getTextView().setText(R.string.osd_page_display_channel_name_item_tag);
        mChannelNameItem.setItemMode(4);
        mChannelNameItem.getTextView().setText(R.string.osd_page_channel_name_item_tag);
        mChannelNameItem.getEditText().setHint(R.string.osd_page_input_channel_name);
        // The length filter caps the name at 16 characters. Android applies input filters to text
        // set in code as well, so a longer stored name shown by refreshChannelViews is cut to 16
        // characters.
        mChannelNameItem.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mChannelNamePositionItem.setItemMode(1);
        mChannelNamePositionItem.getTextView().setText(R.string.osd_page_channel_name_position);
        mChannelNamePositionItem.getSelText().setVisibility(VISIBLE);
        mChannelNameList.add(mChannelNameDisplayItem);
        mChannelNameList.add(mChannelNameItem);
        mChannelNameList.add(mChannelNamePositionItem);
        mNameGroup.refreshViews(mChannelNameList);

        // channel date
        mChannelDateDisplayItem.setItemMode(3);
        mChannelDateDisplayItem.getTextView().setText(R.string.osd_page_display_channel_date_item);
        mChannelDatePositionItem.setItemMode(1);
        mChannelDatePositionItem.getTextView().setText(R.string.osd_page_channel_date_position);
        mChannelDatePositionItem.getSelText().setVisibility(VISIBLE);
        mChannelDateList.add(mChannelDateDisplayItem);
        mChannelDateList.add(mChannelDatePositionItem);
        mDateGroup.refreshViews(mChannelDateList);

        // Listeners are attached only after every row exists, because setListener dereferences
        // each row field.
        setListener();
    }


    public void refreshChannelViews(Channel channel)
    {
        // A null channel is logged and leaves the rows unchanged. A null device below returns
        // without a log and also leaves every row as it was.
        if (channel == null)
        {
            Log.e(TAG, "(refreshChannelViews) --- channel is null");
            return;
        }

        Device device = channel.getDevice();
        if (device == null)
        {
            return;
        }

        // On an IPC device the channel selector row is hidden; on other devices it is shown so
        // another channel can be picked.
        if (device.getIsIPCDevice())
        {
            // IPC device
            mChannelSelItem.setVisibility(GONE);
        }
        else
        {
            mChannelSelItem.setVisibility(VISIBLE);
        }

        // update channel
        int channelIndex = channel.getChannelId() + 1;
        // Channel ids are zero-based and the label is one-based with two digits. For example, id 0
        // gives "01" and id 11 gives "12", so the text reads as the common_channel string, a space
        // and "12". Ids of 99 and up give three digits.
        String channelString = getResources().getString(R.string.common_channel);
        String channelNumberText = String.format("%02d", channelIndex);
        mChannelSelItem.getSelText().setText(channelString + " " + channelNumberText);

        // update OSD data
        ChannelRemoteManager.OSDData osdData = channel.getChannelRemoteManager().getOSDData();
        // Setting the text fires the NameChange watcher, so the delegate's nameChange is called
        // during a refresh as well as when the user types.
        mChannelNameItem.getEditText().setText(channel.getChannelRemoteManager().getOSDData().getChannelName());

        // The check button's selected state mirrors the stored display-name flag, in both
        // directions.
        if (osdData.getIsDisplayName())
        {
            mChannelNameDisplayItem.getCheckButton().setSelected(true);
        }
        else
        {
            mChannelNameDisplayItem.getCheckButton().setSelected(false);
        }
        // The stored name position is turned into display text by
        // ChannelRemoteManager.getPositionString.
        mChannelNamePositionItem.getSelText().setText(
                ChannelRemoteManager.getPositionString(osdData.getNamePos()));

        // The date row follows the same pattern: its selected state mirrors the display-date flag,
        // and its position text comes from getPositionString.
        if (osdData.getIsDisPlayDate())
        {
            mChannelDateDisplayItem.getCheckButton().setSelected(true);
        }
        else
        {
            mChannelDateDisplayItem.getCheckButton().setSelected(false);
        }
        mChannelDatePositionItem.getSelText().setText(
                ChannelRemoteManager.getPositionString(osdData.getDatePosition()));
    }


    /**
     * Each call replaces the click listeners. It also adds one more TextWatcher to the name field,
     * because text watchers accumulate.
     */
    public void setListener()
    {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
        mChannelNameItem.getEditText().addTextChangedListener(new NameChange());
        mChannelSelItem.setOnClickListener(new ChannelSelItemClick());
        mChannelNameDisplayItem.getCheckButton().setOnClickListener(new ChannelNameDisplayClick());
        mChannelDateDisplayItem.getCheckButton().setOnClickListener(new ChannelDateDisplayClick());
        mChannelNamePositionItem.setOnClickListener(new ChannelNamePositionClick());
        mChannelDatePositionItem.setOnClickListener(new ChannelDatePositionClick());
    }


//============================================================================
// Interface
//============================================================================

    public interface IOSDPageDelegate
    {
        /**
         * Button and check handlers pass the clicked view. The selector and position handlers pass
         * the whole row, so the delegate can update that row's selection text.
         */
        void leftButtonClick(View view);
        void rightButtonClick(View view);
        void cancelProgressBar(View view);
        /**
         * Receives the name EditText and its full current text after each change.
         */
        void nameChange(View view, CharSequence s);

        void channelSelClick(RemoteItemLayout item);
        void nameDisplayClick(View view);
        void dateDisplayClick(View view);
        void namePositionClick(RemoteItemLayout item);
        void datePositionClick(RemoteItemLayout item);
    }


//============================================================================
// Listener
//============================================================================

    private class LeftButtonClick implements View.OnClickListener
    {
        /**
         * Same pattern as every handler below: log and return when no delegate is set, otherwise
         * forward the event.
         */
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.leftButtonClick(v);
        }
    }


    private class RightButtonClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.rightButtonClick(v);
        }
    }


    private class ProgressCancelClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.cancelProgressBar(v);
        }
    }


    private class NameChange implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        /**
         * Only onTextChanged forwards. The delegate gets the name field read from mChannelNameItem
         * when the event fires, and s is the field's whole current text.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.nameChange(mChannelNameItem.getEditText(), s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }


    private class ChannelSelItemClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            // Passes the row from the field, not the clicked view v, so a row set through
            // setChannelSelItem is what the delegate receives.
            mOSDPageDelegate.channelSelClick(mChannelSelItem);
        }
    }


    private class ChannelNameDisplayClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.nameDisplayClick(v);
        }
    }


    private class ChannelDateDisplayClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.dateDisplayClick(v);
        }
    }


    private class ChannelNamePositionClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            // Like the channel selector, this passes the position row held in the field when the
            // click happens.
            mOSDPageDelegate.namePositionClick(mChannelNamePositionItem);
        }
    }


    private class ChannelDatePositionClick implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mOSDPageDelegate == null)
            {
                Log.e(TAG, "(onClick) --- mOSDPageDelegate is null");
                return;
            }

            mOSDPageDelegate.datePositionClick(mChannelDatePositionItem);
        }
    }


//============================================================================
// Getter & Setter
//============================================================================

    public IOSDPageDelegate getOSDPageDelegate()
    {
        // Returns null until a delegate has been set.
        return mOSDPageDelegate;
    }

    public void setOSDPageDelegate(IOSDPageDelegate osdPageDelegate)
    {
        this.mOSDPageDelegate = osdPageDelegate;
    }

    public RemoteItemLayout getChannelDateDisplayItem()
    {
        return mChannelDateDisplayItem;
    }

    public void setChannelDateDisplayItem(RemoteItemLayout channelDateDisplayItem)
    {
        // Each row and list setter replaces only the field. The group and the listeners attached
        // in findViews stay on the original objects, while refreshChannelViews and the handlers
        // that pass a row use the new one.
        this.mChannelDateDisplayItem = channelDateDisplayItem;
    }

    public ArrayList<RemoteItemLayout> getChannelDateList()
    {
        return mChannelDateList;
    }

    public void setChannelDateList(ArrayList<RemoteItemLayout> channelDateList)
    {
        this.mChannelDateList = channelDateList;
    }

    public RemoteItemLayout getChannelDatePositionItem()
    {
        return mChannelDatePositionItem;
    }

    public void setChannelDatePositionItem(RemoteItemLayout channelDatePositionItem)
    {
        this.mChannelDatePositionItem = channelDatePositionItem;
    }

    public RemoteItemLayout getChannelNameDisplayItem()
    {
        return mChannelNameDisplayItem;
    }

    public void setChannelNameDisplayItem(RemoteItemLayout channelNameDisplayItem)
    {
        this.mChannelNameDisplayItem = channelNameDisplayItem;
    }

    public RemoteItemLayout getChannelNameItem()
    {
        return mChannelNameItem;
    }

    public void setChannelNameItem(RemoteItemLayout channelNameItem)
    {
        this.mChannelNameItem = channelNameItem;
    }

    public ArrayList<RemoteItemLayout> getChannelNameList()
    {
        return mChannelNameList;
    }

    public void setChannelNameList(ArrayList<RemoteItemLayout> channelNameList)
    {
        this.mChannelNameList = channelNameList;
    }

    public RemoteItemLayout getChannelNamePositionItem()
    {
        return mChannelNamePositionItem;
    }

    public void setChannelNamePositionItem(RemoteItemLayout channelNamePositionItem)
    {
        this.mChannelNamePositionItem = channelNamePositionItem;
    }

    public RemoteItemLayout getChannelSelItem()
    {
        return mChannelSelItem;
    }

    public void setChannelSelItem(RemoteItemLayout channelSelItem)
    {
        this.mChannelSelItem = channelSelItem;
    }

    public ArrayList<RemoteItemLayout> getChannelSelList()
    {
        return mChannelSelList;
    }

    public void setChannelSelList(ArrayList<RemoteItemLayout> channelSelList)
    {
        this.mChannelSelList = channelSelList;
    }
}
