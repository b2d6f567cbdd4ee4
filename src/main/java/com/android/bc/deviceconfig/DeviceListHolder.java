/*
 * Groups references to the widgets of one device-list row in public fields. It has no behavior,
 * and its empty constructor leaves every widget field null until whoever fills the row assigns it.
 */
package com.android.bc.deviceconfig;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.component.AlwaysMarqueeTextView;

class DeviceListHolder
{
    public LinearLayout     deviceInfoLayout;
    public ImageButton      wifiButton;
    public ImageButton      alarmButton;
    public ImageButton      setButton;
    public AlwaysMarqueeTextView deviceName;
    public AlwaysMarqueeTextView deviceStatus;
    public AlwaysMarqueeTextView info;
    public AlwaysMarqueeTextView channelCount;
    public ImageView        deviceIcon;
    public ImageButton      removeButton;
    public ImageButton      editButton;
    public LinearLayout     pushLayout;
    public TextView         pushTextView;
    public ImageView        artImageView;
    public ImageView        pushImageView;
    public RelativeLayout   alarmLayout;
    public LinearLayout     armLayout;
    public LinearLayout     armSetLayout;
    public LinearLayout     disArmSetLayout;
    public LinearLayout     homeSetLayout;
    public ImageView        disArmImageView;
    public ImageView        homeImageView;
    public RelativeLayout   wifiLayout;
    /**
     * A boxed Boolean initialised to false, so it is non-null until something assigns null. It is
     * the only field in this class with a starting value.
     */
    public Boolean          isAramLayoutShow = false;
    public LinearLayout     devicelistLayout;
    public DeviceListHolder()
    {

    }
}
