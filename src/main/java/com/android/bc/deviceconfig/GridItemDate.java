package com.android.bc.deviceconfig;

/**
 * One cell of the remote configuration grid: the cell's frame, the item's icon, its label and the
 * config id that a tap on it opens.
 */
public class GridItemDate {
    private static final String TAG = "GridItemDate";

    private int mItemImageBgId;
    private String mDescription;
    private int mId;

    /**
     * @param gridBgId the frame around every cell, the same for all items; nothing draws it, so
     *            it is not kept
     * @param itemImageBgId the item's own icon (a selector with a pressed state)
     * @param description the label under the icon
     * @param id one of RemoteConfigPageLayout's CONFIG_ID_* values
     */
    public GridItemDate(int gridBgId, int itemImageBgId, String description, int id) {
        // gridBgId is read by nothing here; only the icon, label and id are stored.
        mItemImageBgId = itemImageBgId;
        // Stored as given, so a null label stays null.
        mDescription = description;
        // Any int is kept; nothing checks that it is one of the CONFIG_ID_* values.
        mId = id;
    }

    /**
     * @return the item's own icon, which the grid sets as its image view's background
     */
    public int getItemImageBgId() {
        return mItemImageBgId;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }
}
