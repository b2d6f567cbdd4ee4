/*
 * Drives an expandable list of preview settings: each group is a named option and its children are
 * the choices. The chosen choice is given by the item's child selection index. The group row shows
 * the option name and the chosen text, and child rows show a check image only at that index. A
 * child click passes the group and child indexes to the delegate and then redraws; the adapter
 * never changes the selection index itself.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.android.bc.R;
import com.android.bc.component.AlwaysMarqueeTextView;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class CustomAdapter extends BaseExpandableListAdapter{

    private static final String TAG = "CustomAdapter";
    
    private IAdapterCustomDelegate mDelegate;
    
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Read directly by getGroupCount and by every view bind, using group positions as indexes.
     */
    private ArrayList<PreviewCustomItem> mPreviewCustomItems;

    public CustomAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mPreviewCustomItems = new ArrayList<PreviewCustomItem>();
    }

    /**
     * Keeps the caller's list itself, so edits the caller makes show on the next redraw.
     */
    public void updateData(ArrayList<PreviewCustomItem> previewCustomItems) {
        this.mPreviewCustomItems = previewCustomItems;
        notifyDataSetChanged();
    }

    /**
     * getChild, getGroup and the id methods return placeholders; rows are built from
     * mPreviewCustomItems by position instead.
     */
    @Override
    public Object getChild(int arg0, int arg1) {
        return null;
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return 0;
    }

    @Override
    public int getChildrenCount(int group) {
        return mPreviewCustomItems.get(group).getChildItemList().size();
    }

    @Override
    public View getChildView(int group, int child, boolean arg2, View view, ViewGroup arg4) {
        ChildItem item;
        ChildClick childClick;
        if (view == null) {
            item = new ChildItem();
            view = mLayoutInflater.inflate(R.layout.player_preview_custom_child_item, null);
            item.mChileName = (AlwaysMarqueeTextView) view.findViewById(R.id.custom_child_itme_name);
            item.mSelImageView = (ImageView) view.findViewById(R.id.custom_sel_image);
            view.setTag(item);
        } else {
            item = (ChildItem) view.getTag();
        }
        PreviewCustomItem CustomItemData = mPreviewCustomItems.get(group);
        // Text is set only when isInList accepts the index, otherwise a reused view keeps the name
        // it last showed.
        if(Utility.isInList(child, CustomItemData.getChildItemList().size())) {
            String ChildData = CustomItemData.getChildItemList().get(child);
            item.mChileName.setText(ChildData);
        }
        // The check image follows getChildSelIndex on the data, not any click state held in the
        // adapter.
        if (child == CustomItemData.getChildSelIndex()) {
            item.mSelImageView.setVisibility(View.VISIBLE);
        } else {
            item.mSelImageView.setVisibility(View.GONE);
        }
        // A new listener on each bind keeps the captured indexes right for a recycled row.
        childClick = new ChildClick(group, child);
        view.setOnClickListener(childClick);

        return view;
    }

    @Override
    public Object getGroup(int arg0) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mPreviewCustomItems.size();
    }

    @Override
    public long getGroupId(int arg0) {
        return 0;
    }

    @Override
    public View getGroupView(int group, boolean isExpand, View view, ViewGroup viewGroup) {
        ParentItem item;
        if (view == null) {
            item = new ParentItem();
            view = mLayoutInflater.inflate(R.layout.player_preview_custom_parent_item, null);
            item.mParentName = (AlwaysMarqueeTextView) view.findViewById(R.id.custom_itme_name);
            item.mSelItemName = (AlwaysMarqueeTextView) view.findViewById(R.id.custom_sel_item_name);
            item.mFoldImageView = (ImageView) view.findViewById(R.id.custom_fold_imageview);
            view.setTag(item);
        } else {
            item = (ParentItem) view.getTag();
        }
        if (isExpand) {
            item.mFoldImageView.setBackgroundResource(R.drawable.list_put_out);
        } else {
            item.mFoldImageView.setBackgroundResource(R.drawable.list_put_away);
        }
        PreviewCustomItem CustomItemData = mPreviewCustomItems.get(group);
        // Falls back to empty text when the selection index is rejected, so a reused row never
        // shows a stale choice.
        String ParentData = "";
        if(Utility.isInList(CustomItemData.getChildSelIndex(), CustomItemData.getChildItemList().size())) {
            ParentData = CustomItemData.getChildItemList().get(CustomItemData.getChildSelIndex());
        }
        item.mSelItemName.setText(ParentData);
        item.mParentName.setText(CustomItemData.getCustomItemName());

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

    /**
     * View holders kept in row tags so reused rows skip findViewById.
     */
    public class ParentItem {
        public AlwaysMarqueeTextView mParentName;
        public AlwaysMarqueeTextView mSelItemName;
        public ImageView mFoldImageView;
    }

    public class ChildItem {
        public AlwaysMarqueeTextView mChileName;
        public ImageView mSelImageView;
    }

    public class ChildClick implements View.OnClickListener {
        private int mGroupIndex;
        private int mChildIndex;

        public ChildClick(int groupPosition, int childPosition) {
            mGroupIndex = groupPosition;
            mChildIndex = childPosition;
        }

        @Override
        public void onClick(View v) {
            if(mDelegate !=null){
                mDelegate.childClick(mGroupIndex, mChildIndex);
            } else {
                Log.e(TAG, "(onClick) --- mDelegate is null ");
            }
            // The redraw follows the delegate call, so a selection index the delegate changed
            // shows at once; it still happens when no delegate is set.
            notifyDataSetChanged();

        }

        public int getGroupIndex() {
            return mGroupIndex;
        }

        public void setGroupIndex(int groupIndex) {
            this.mGroupIndex = groupIndex;
        }

        public int getChildIndex() {
            return mChildIndex;
        }

        public void setChildIndex(int childIndex) {
            this.mChildIndex = childIndex;
        }
    }
    
    public interface IAdapterCustomDelegate{
        void childClick(int groupindex,int childindex);
    }
    
    public void setDelegate(IAdapterCustomDelegate delegate){
        this.mDelegate = delegate;
    }
}
