/*
 * Supplies a single-choice list of strings as RemoteItemLayout rows in selection mode, showing the
 * selection mark only on the row at mSelIndex. initData sets the list and the selection together,
 * while setStringList and updateSel each change one and keep the other. All three refresh the
 * attached list view.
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

import java.util.ArrayList;

/**
 * RemotePositionAdapter
 */
public class RemotePositionAdapter extends BaseAdapter {
    private static final String TAG = "RemotePositionAdapter";

    private Context mContext;
    private ArrayList<String> mStringList;
    /**
     * Not range-checked, so an index outside the list marks no row. It starts at 0, so the first
     * row is marked until changed.
     */
    private int mSelIndex;

    public RemotePositionAdapter(Context context) {
        mContext = context;
        mStringList = new ArrayList<>();
        mSelIndex = 0;
    }

    public void setStringList(ArrayList<String> strings) {
        if (strings == null) {
            Log.e(TAG, "(setStringList) --- list is null");
            return;
        }
        // The caller's list is kept by reference, and the current selection index stays as it was.
        mStringList = strings;
        notifyDataSetChanged();
    }

    public void updateSel(int position){
        mSelIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Example: initData with three strings and position 1 marks only the second row. A null list
     * is logged, and neither the list nor the selection changes.
     */
    public void initData(ArrayList<String> strings, int position){
        if (strings == null) {
            Log.e(TAG, "(setStringList) --- list is null");
            return;
        }
        mStringList = strings;
        mSelIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStringList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        // New rows are created in selection mode, and their child views are cached in a holder.
        // The holder is stored through RemoteItemLayout's overridden setTag, and recycled rows
        // read it back the same way.
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = new RemoteItemLayout(mContext);
            ((RemoteItemLayout)convertView).setItemMode(RemoteItemLayout.ITEM_MODE_SEL);
            itemHolder.mIcon = (ImageView) convertView.findViewById(R.id.remote_base_item_icon_image);
            itemHolder.mChileName = (TextView) convertView.findViewById(R.id.remote_base_item_text_view);
            itemHolder.mSelImageView = (ImageView) convertView.findViewById(R.id.remote_base_item_sel_button);
            itemHolder.mMoreView = (ImageView) convertView.findViewById(R.id.remote_base_item_more);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        itemHolder.mChileName.setText(mStringList.get(position));

        if (position == mSelIndex) {
            itemHolder.mSelImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the mark's space, so a row's layout is the same
            // whether or not it is selected.
            itemHolder.mSelImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private class ItemHolder {
        public ImageView mIcon;
        public ImageView mSelImageView;
        public TextView mChileName;
        public ImageView mMoreView;
    }
}
