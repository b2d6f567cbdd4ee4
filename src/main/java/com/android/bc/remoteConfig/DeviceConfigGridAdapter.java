/*
 * Feeds a grid of configuration entries: each cell shows an image background and a marquee
 * description, and keeps the id of the GridItemDate at its position. Cells are inflated from
 * base_grid_item once and then recycled, with their child views cached in a GridItem holder stored
 * as the view's tag. The data list starts empty and is replaced as a whole by setGridItemDates.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.deviceconfig.GridItemDate;

import java.util.ArrayList;

public class DeviceConfigGridAdapter extends BaseAdapter {

    private ArrayList<GridItemDate> mGridItemDates;
    private LayoutInflater          mLayoutInflater;
    private Context                 mContext;

    /**
     * View holder kept in the cell's tag; id is rewritten on every bind so code reading the tag
     * gets the id of the entry currently shown.
     */
    public class GridItem {
        public RelativeLayout             containerLayout;
        public ImageView                  imageView;
        public AlwaysMarqueeTextView      descriptionTextView;
        public int                        id;

        public int getId() {
            return id;
        }
    }

    public DeviceConfigGridAdapter(Context context) {
        // With a null context no field is set, so the list stays null until setGridItemDates
        // supplies one.
        if (context == null) {
            // do nothing
        } else {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            mGridItemDates = new ArrayList<GridItemDate>();
        }
    }

    @Override
    public int getCount() {
        return mGridItemDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridItemDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItem gridItem = new GridItem();

        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are not applied; the cast
            // requires the layout's root to be a LinearLayout.
            convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.base_grid_item, null);
            gridItem.containerLayout = (RelativeLayout) convertView
                    .findViewById(R.id.base_grid_parent_content_layout);
            gridItem.imageView = (ImageView) convertView.findViewById(R.id.base_grid_content_image);
            gridItem.descriptionTextView = (AlwaysMarqueeTextView) convertView
                    .findViewById(R.id.base_grid_content_textview);
            convertView.setTag(gridItem);
        } else {
            // A recycled cell already carries its holder, so the lookups above run only once per
            // inflated cell.
            gridItem = (GridItem) convertView.getTag();
        }

        GridItemDate temp = mGridItemDates.get(position);
        gridItem.imageView.setBackgroundResource(temp.getItemImageBgId());
        gridItem.descriptionTextView.setText(temp.getDescription());
        // Copied into the holder so a click on the cell can recover the entry's id from the tag.
        gridItem.id = temp.getId();

        return convertView;
    }

    /**
     * @return the mGridItemDates
     */
    public ArrayList<GridItemDate> getGridItemDates() {
        return mGridItemDates;
    }

    /**
     * @param gridItemDates the gridItemDates to set
     */
    public void setGridItemDates(ArrayList<GridItemDate> gridItemDates) {
        // The list reference is stored, not copied; getGridItemDates returns that same list, and
        // later changes to it show up on the next redraw.
        this.mGridItemDates = gridItemDates;
    }

}
