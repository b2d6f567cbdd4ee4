package com.android.bc.deviceconfig;

import android.content.Context;
import android.util.AttributeSet;

import com.android.bc.remoteConfig.EditItemLyoutItem;

/**
 * The remote configuration pages' label, edit field and clear icon row, under the name those
 * pages use. All of it is remoteConfig.EditItemLyoutItem, which inflates remote_config_edit_item.
 */
public class RemoteEditItemLyout extends EditItemLyoutItem {
    private static final String TAG = "RemoteEditItemLyout";

    public RemoteEditItemLyout(Context context) {
        // For building the row in code.
        super(context);
    }

    public RemoteEditItemLyout(Context context, AttributeSet attrs) {
        // Layout inflation calls this constructor, so a row declared in XML needs it.
        super(context, attrs);
    }
}
