/*
 * Describes one media frame: header numbers, a byte payload, a timestamp, and nested
 * AudioFrameDesc and VideoFrameDesc objects. The constructor leaves no reference field null. clone
 * makes a new copy of the payload and copies both nested descriptors through their own clone
 * methods, so the copy can be changed without touching the source.
 */
package com.android.bc.devicemanager;

/**
 * @FileName: DataFrameDesc.java
 * @Function: ${data frame info}
 */

public class DataFrameDesc implements Cloneable
{
    private static final String TAG = "DataFrameDesc";
    private int mVersion;
    private int mType;
    private int mLength;
    private byte mMedia[];
    private long mPts;
    private AudioFrameDesc mAudioInfo;
    private VideoFrameDesc mVideoFrameDesc;

    public DataFrameDesc()
    {
        this.mVersion = 0;
        this.mType = 0;
        this.mLength = 0;
        // Starts as a one-byte array rather than null, so getMedia().length works on a fresh
        // object. mLength is kept separately and is not tied to this array's size.
        this.mMedia = new byte[1];
        this.mPts = 0;
        this.mAudioInfo = new AudioFrameDesc();
        this.mVideoFrameDesc = new VideoFrameDesc();
    }

    @Override
    public Object clone()
    {
        DataFrameDesc desc = null;
        try
        {
            desc = (DataFrameDesc) super.clone();

            // At this point desc still shares mMedia, so the new array gets mMedia's length. For
            // example, a 1024-byte payload yields a 1024-byte copy, which the loop then fills.
            byte media[] = new byte[desc.getMedia().length];
            for (int i = 0; i < mMedia.length; i++)
            {
                media[i] = mMedia[i];
            }
            desc.setMedia(media);

            // These null checks keep a descriptor that a setter cleared as null in the copy,
            // instead of throwing.
            if (mAudioInfo != null)
            {
                desc.setAudioInfo((AudioFrameDesc) mAudioInfo.clone());
            }

            if (mVideoFrameDesc != null)
            {
                desc.setVideoFrameDesc((VideoFrameDesc) mVideoFrameDesc.clone());
            }

        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return desc;
    }

    public int getVersion()
    {
        return mVersion;
    }

    public void setVersion(int version)
    {
        this.mVersion = version;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        this.mType = type;
    }

    public int getLength()
    {
        return mLength;
    }

    public void setLength(int length)
    {
        this.mLength = length;
    }

    public byte[] getMedia()
    {
        return mMedia;
    }

    public void setMedia(byte[] media)
    {
        this.mMedia = media;
    }

    public long getPts()
    {
        return mPts;
    }

    public void setPts(long pts)
    {
        this.mPts = pts;
    }

    public AudioFrameDesc getAudioInfo()
    {
        return mAudioInfo;
    }

    public void setAudioInfo(AudioFrameDesc audioInfo)
    {
        this.mAudioInfo = audioInfo;
    }

    public VideoFrameDesc getVideoFrameDesc()
    {
        return mVideoFrameDesc;
    }

    public void setVideoFrameDesc(VideoFrameDesc videoFrameDesc)
    {
        this.mVideoFrameDesc = videoFrameDesc;
    }
}
