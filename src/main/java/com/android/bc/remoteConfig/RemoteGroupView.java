/*
 * Stacks RemoteItemLayout rows vertically and gives each row a divider style based on its place,
 * so a group reads as one bordered block. refreshViews replaces all current children with the
 * given rows, and construction starts with an empty group.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * RemoteGroupView
 * Remote configuration item combination
 */
public class RemoteGroupView extends LinearLayout {
    private static final String TAG = "RemoteGroupView";
    private ArrayList<RemoteItemLayout> mItems;

    public RemoteGroupView(Context context) {
        super(context);
        findViews();
    }

    public RemoteGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public RemoteGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews() {
        ArrayList<RemoteItemLayout> items = new ArrayList<>();
        refreshViews(items);
        setOrientation(VERTICAL);
    }

    /**
     * Divider modes follow position: a lone row is SINGLE; otherwise the first row is TOP, the
     * last is BOTTOM and the rest are CENTER. Example: three rows become TOP, CENTER, BOTTOM. A
     * null list is logged and leaves the current rows unchanged.
     */
    public void refreshViews(ArrayList<RemoteItemLayout> items) {
        if (items == null) {
            Log.e(TAG, "(refreshViews) --- views is null");
            return;
        }
        // The caller's list is kept by reference.
        mItems = items;
        this.removeAllViews();
        int size = items.size();
        for (int i = 0; i < items.size(); i ++) {
            RemoteItemLayout item = mItems.get(i);
            // set diver UI
            if (1 == size) {
                item.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_SINGLE);
            } else if (0 == i) {
                item.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
            } else if (size - 1 == i) {
                item.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
            } else {
                item.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(item, lp);
        }
    }

}
