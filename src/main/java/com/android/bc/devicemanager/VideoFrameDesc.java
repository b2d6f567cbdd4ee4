/*
 * Holds a video frame's width and height, both starting at 0 and set through the two setters, and
 * hands out copies through clone.
 */
package com.android.bc.devicemanager;

/**
 * @FileName: VideoFrameDesc.java
 * @Function: ${video info}
 */

public class VideoFrameDesc implements Cloneable
{
    private static final String TAG = "VideoFrameDesc";

    private int mWidth;
    private int mHeight;

    public VideoFrameDesc()
    {
        this.mWidth = 0;
        this.mHeight = 0;
    }

    @Override
    public Object clone()
    {
        // Null if super.clone throws, as in AudioFrameDesc.
        VideoFrameDesc videoFrameDesc = null;
        try
        {
            // Object.clone copies both int fields, so a later setWidth or setHeight on the copy
            // leaves the original's size unchanged.
            videoFrameDesc = (VideoFrameDesc) super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return videoFrameDesc;
    }

    public void setWidth(int width)
    {
        this.mWidth = width;
    }

    public void setHeight(int height)
    {
        this.mHeight = height;
    }
}
