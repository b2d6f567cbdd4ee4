/*
 * Holds one custom option: a display name, a list of child item strings and the index of the
 * selected child.
 */
package com.android.bc.realplay;

import java.util.ArrayList;

public class PreviewCustomItem implements Cloneable{

    private static final String TAG = "PreviewCustomItem";
    private String mCustomItemName;
    private ArrayList<String> mChildItemList;
    private int mChildSelIndex;

    /**
     * Defaults to an empty name, an empty list and index -1, which points at no child.
     */
    public PreviewCustomItem() {
        mCustomItemName = "";
        mChildSelIndex = -1;
        mChildItemList = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made by the caller show up
     * here.
     */
    public PreviewCustomItem(String itemName, int selIndex, ArrayList<String> itemList) {
        this.mCustomItemName = itemName;
        this.mChildItemList = itemList;
        this.mChildSelIndex = selIndex;
    }

    /**
     * Returns a copy whose child list is a new ArrayList holding the same strings, so adding or
     * removing children on the clone leaves this item alone. If copying fails, for example because
     * mChildItemList is null, the error is printed and a plain field copy that shares the list is
     * returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        PreviewCustomItem stu = null;
        try{
            stu = (PreviewCustomItem) super.clone();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mChildItemList.size(); i++) {
                list.add(mChildItemList.get(i));
            }
            stu.setChildItemList(list);
            return stu;
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.clone();
    }


    public String getCustomItemName() {
        return mCustomItemName;
    }

    public void setCustomItemName(String name) {
        this.mCustomItemName = name;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getChildItemList() {
        return mChildItemList;
    }

    public void setChildItemList(ArrayList<String> childItemList) {
        this.mChildItemList = childItemList;
    }

    public int getChildSelIndex() {
        return mChildSelIndex;
    }

    /**
     * No range check is made against the child list.
     */
    public void setChildSelIndex(int index) {
        this.mChildSelIndex = index;
    }
}
