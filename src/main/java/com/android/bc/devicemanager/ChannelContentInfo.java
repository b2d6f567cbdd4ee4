/*
 * Holds one channel's state as an index and three Boolean flags, with plain getters and setters
 * and a shallow clone. The index starts at 0 and the flags at false.
 */
package com.android.bc.devicemanager;

/**
 * @FileName: ChannelContentInfo.java
 * @Function: ${channel content info}
 */

public class ChannelContentInfo implements Cloneable
{
    private String TAG = "ChannelContentInfo";
    private int mChannelIndex = 0;

    /**
     * These are boxed Booleans: setters accept null, so unboxing a getter's result can throw
     * NullPointerException.
     */
    private Boolean mIsChange = false;
    private Boolean mIsCameraLost = false;
    private Boolean mIsSupportExtendStream = false;

    public ChannelContentInfo()
    {
    }

    /**
     * The fields are ints, Strings or immutable Booleans, so the shallow copy is independent of
     * the source. Null comes back only if super.clone throws.
     */
    @Override
    public Object clone()
    {
        ChannelContentInfo object = null;
        try
        {
            object = (ChannelContentInfo) super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public int getChannelIndex()
    {
        return mChannelIndex;
    }

    public void setChannelIndex(int channelIndex)
    {
        this.mChannelIndex = channelIndex;
    }

    public Boolean getIsCameraLost()
    {
        return mIsCameraLost;
    }

    public void setIsCameraLost(Boolean cameraLost)
    {
        this.mIsCameraLost = cameraLost;
    }

    public Boolean getIsChange()
    {
        return mIsChange;
    }

    public void setIsChange(Boolean change)
    {
        this.mIsChange = change;
    }

    public Boolean getIsSupportExtendStream()
    {
        return mIsSupportExtendStream;
    }

    public void setIsSupportExtendStream(Boolean supportExtendStream)
    {
        this.mIsSupportExtendStream = supportExtendStream;
    }
}
