/*
 * Stateless static helpers for an Android app. They convert dp and px, format and parse dates and
 * calendars, measure two-finger touch gestures, find channels in lists and work out grid paging.
 * They also filter encoding profiles into resolution, frame-rate and bit-rate choices, and read
 * and write files and strings. The methods share no mutable state, only the constant log tag.
 * Paging goes through getRowByScreenMode, then getPageSize, then getPageCount or
 * getSelViewPageIndex. The encoding helpers build the resolution list first, then frame and bit
 * rates for the chosen resolution.
 */
package com.android.bc.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.EncodeProfile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility
{
    private static final String TAG = "Utility";
    /**
     * Selects which pattern the calendar formatters use: NO gives digits with no separators,
     * NORMAL gives dashes, spaces and colons.
     */
    public static final int CALENDAR_FORMAT_NO = 1;
    public static final int CALENDAR_FORMAT_NORMAL = 2;
    
    /** dp conversion px */
    public static float dip2px(Context context, float dpValue) {
        // Density is pixels per dp, so 10 dp at density 1.5 gives 15 plus the rounding offset.
        float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 makes a later truncation to int round to the nearest pixel: 10 dp at
        // density 1.5 gives 15.5, which truncates to 15.
        return dpValue * scale + 0.5f;
    }
    
    /**px conversion dp*/
    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same half-unit offset: 30 px at density 2.0 gives 15.5, which
        // truncates to 15 dp.
        return pxValue / scale + 0.5f;
    }
    
    /**getting Language Date*/
    public static String getDateEnString(Date date) {
        // A null date yields the empty string rather than an exception, so callers can display the
        // result directly.
        String dateString = "";
        if (null == date) {
            Log.d(TAG, "(getEnDateString) --- is null");
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            dateString = dateFormat.format(date);
        }
        return dateString;
    }
    
    /**getting Language Date*/
    public static String getDateChString(Date date) {
        String dateString = "";
        if (null == date) {
            Log.d(TAG, "(getDateChString) --- is null");
        }
        else {
            SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH : mm : ss");
            dateString = dateFormat.format(date);
        }
        return dateString;	
    }
    
    /**getting Language Calendar*/
    public static String getCalendarEnString(Calendar calendar, int formatType) {
        SimpleDateFormat dateFormat = null;
        // The pattern is picked before the null check; formatType must be CALENDAR_FORMAT_NO or
        // CALENDAR_FORMAT_NORMAL for a pattern to be set.
        if (CALENDAR_FORMAT_NO == formatType) {
            // Month, day, four-digit year, then 24-hour time, all as one run of digits with no
            // separators.
            dateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        }
        else if (CALENDAR_FORMAT_NORMAL == formatType) {
            dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        }
        String calendarString = "";
        if (null == calendar) {
            Log.d(TAG, "(getEnDateString) --- is null");
        }
        else {
            // Calendar.getTime() turns the calendar into a Date, because SimpleDateFormat formats
            // Date values.
            calendarString = dateFormat.format(calendar.getTime());
        }
        return calendarString;
    }
    
    /**getting Language Calendar*/
    public static String getCalendarChString(Calendar calendar, int formatType) {
        String calendarString = "";
        SimpleDateFormat dateFormat = null;
        
        if (null == calendar) {
            Log.d(TAG, "(getDateChString) --- is null");
        } 
        else {
            // Same two format types as the month-first variant, but year-first; the NORMAL pattern
            // matches what getCalendarByString parses.
            if (CALENDAR_FORMAT_NO == formatType) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            else if (CALENDAR_FORMAT_NORMAL == formatType) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH : mm : ss");
            }
            calendarString = dateFormat.format(calendar.getTime());
        }
        return calendarString;	
    }

    /** Getting language for Calendar */
    public static String getCalendarString(Calendar calendar, int formatType) {
        String calendarString = "";
        if (null == calendar) {
            Log.d(TAG, "(getDateChString) --- is null");
        } else {
            // Chooses the formatter from the default locale's language code: "zh" gives year-first
            // output and "en" gives month-first output. Any other language logs an error and
            // returns the empty string.
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                calendarString = getCalendarChString(calendar, formatType);
            } else if ("en".equals(Locale.getDefault().getLanguage())) {
                calendarString = getCalendarEnString(calendar, formatType);
            } else {
                Log.e(TAG, "(getCalendarString) --- error language");
            }
        }
        return calendarString;
    }
    
    /**Getting Calendar By Calendar-Style String*/
    public static Calendar getCalendarByString(String calendarString) {
        Calendar calendar = null;
        Date date;
        // Expects the same spaced-colon, year-first pattern that getDateChString and
        // getCalendarChString produce with NORMAL, so those outputs round-trip.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH : mm : ss");
        try {
            date = dateFormat.parse(calendarString);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable string returns null, so callers must check the result before use.
            return calendar;
        }
        if (null == date) {
            Log.e(TAG, "(getCalendarByString) --- date is null");
        }
        else {
            // getInstance gives a calendar in the default time zone and locale, which is then set
            // to the parsed instant.
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }
    
    /** Getting drawText Actual y start position */
    public static float getDrawTextRealY(Paint paint, float yPix) {
        float realY = 0;
        
        if (null == paint) {
            Log.d(TAG, "(getDrawTextRealY) --- is null");
        }
        else {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Computes the baseline that centres the text's full height on yPix. With top -20 and
            // bottom 5, the height is 25, so the baseline is yPix + 12.5 - 5 = yPix + 7.5. The
            // glyphs then span from yPix - 12.5 to yPix + 12.5.
            realY = ((yPix + (fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom);
        }
        return realY;
    }
    
    /**According to the calendar, obtaining the seconds, 24-hour*/
    public static int getCalendarTotalSeconds(Calendar  calendar) {
        int totalSec = 0;

        if (null == calendar) {
            Log.e(TAG, "(getCalendarTotalSeconds) --- calendar is null");
        }
        else {
            // HOUR_OF_DAY is the 0 to 23 hour, so the result counts seconds since midnight and
            // ignores the date.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            // Example: 01:02:03 gives 3600 + 120 + 3 = 3723; the largest value is 86399 at
            // 23:59:59.
            totalSec = ((hour*60) * 60 + min * 60 + sec);
        }
        return totalSec;
    }
    
    /**Obtain the distance of two touch events*/
    public static float spacingTwoPoint(MotionEvent event) {
        float spacing = 0;
        
        try {
            if (null == event) {
                Log.e(TAG, "(spacingTwoPoint) --- event is null");
            }
            else {
                // Pointer index 1 must exist; with a single pointer MotionEvent throws
                // IllegalArgumentException, which the catch below turns into a result of 0.
                float dX = event.getX(0) - event.getX(1);
                float dY = event.getY(0) - event.getY(1);
                // Euclidean distance between the first two pointers: points (0,0) and (3,4) give
                // 5.
                spacing = (float) Math.sqrt(dX * dX + dY * dY);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return spacing;
    }
    
    /**Set the hint for edittext control
     * edittext set hint controls
     */
    public static void setEditHint(EditText editView, Context context, int stringId)
    {
        // Hint text size of 12dp
        AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(12, true);
        
        String passwordHintString = context.getResources().getString(stringId);
        SpannableString passwordHintString2 = new SpannableString(passwordHintString);
        // The span covers the whole string, so the entire hint shows at 12 dp while typed text
        // keeps the view's own size.
        passwordHintString2.setSpan(hintSize, 0, passwordHintString2.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        editView.setHint(passwordHintString2);
    }
    
    /**md5 algorithm*/
    public static String getMD5(String info) {
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes the digest the same whatever the platform's default
            // charset.
            md5.update(info.getBytes("UTF-8"));
            // An MD5 digest is always 16 bytes, so the hex string below is 32 characters.
            byte[] encryption = md5.digest();
            
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // Masking with 0xFF treats the signed byte as 0 to 255. Single-digit hex results
                // get a leading zero so each byte is two characters: byte 0x0A becomes "0a", not
                // "a".
                if (Integer.toHexString(0xFF & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xFF & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xFF & encryption[i]));
                }
            }
            s = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // If MD5 or UTF-8 is unavailable, the exceptions are swallowed and the empty string is
        // returned.
        return s;
    }
    
    /**Gets the X axis proportion of matrix*/
    public static float getMatrixXScale(Matrix matrix) {
        float matrixScale = 0;
        
        if (null == matrix) {
            Log.e(TAG, "(getMatrixXScale) --- matrix is null");
        }
        else {
            // Matrix.getValues fills exactly nine entries of the 3x3 matrix in row order.
            float[] values = new float[9];
            
            matrix.getValues(values);
            // MSCALE_X is the zoom only while the matrix has no rotation or skew; under rotation
            // this entry also holds the cosine term.
            matrixScale = values[Matrix.MSCALE_X];
        }
        return matrixScale;
    }
    
    /** Two get finger spacing */
    public static float spacing(MotionEvent event) {
        float space = 0;
        if (null == event) {
            Log.e(TAG, "(spacing) --- event is null");
        }
        else {
            // Unlike spacingTwoPoint, this variant does not catch the exception thrown when the
            // event has fewer than two pointers.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            space = FloatMath.sqrt(x * x + y * y);
        }
        return space;
    }
    
    /** Remember two fingers in the center position when a touch*/
    public static PointF getMidPoint(MotionEvent event) {
        PointF point = null;
        
        if (null == event) {
            Log.e(TAG, "(getMidPoint) --- event is null");
        } 
        else {
            // Averages the first two pointer positions: (100,200) and (300,400) give the midpoint
            // (200,300). A null event returns null, not a point.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point = new PointF();
            point.set(x / 2, y / 2);
        }
        return point;
    }
    
    /**Into the channel list of channels from the channel object*/
    public static Channel getChannelInChannelList(int deviceId, int channelId, 
            ArrayList<Channel> channels) {
        Channel tmpChannel = null;
        
        if (null == channels) {
            Log.e(TAG, "(getChannelInChannelList) --- channels is null");
        }
        else {
            // Returns the first channel whose device ID and channel ID both match; null entries
            // are skipped, and null is returned when nothing matches.
            for (int i = 0; i < channels.size(); i++) {
                Channel item = channels.get(i);
                if (null == item) {
                    continue;
                }
                if (item.getDeviceId() == deviceId 
                        && item.getChannelId() == channelId) {
                    tmpChannel = item;
                    break;
                }
            }
        }
        return tmpChannel;
    }
    
    /**Enter a row of channels in the channels of the channel index value*/
    public static int getIndexInChannelList(int deviceId, int channelId, 
            ArrayList<Channel> channels) {
        // -1 signals no match or a null list; otherwise the result is the position of the first
        // matching channel, with null entries skipped.
        int index = -1;
        int i;
        
        if (null == channels) {
            Log.e(TAG, "(getIndexInChannelList) --- channels is null");
        } else {
            for (i = 0; i < channels.size(); i++) {
                Channel item = channels.get(i);
                if (null == item) {
                    continue;
                }
                if (item.getDeviceId() == deviceId
                        && item.getChannelId() == channelId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    
    /**Number of lines 
     * channel interface according to the pattern mode*/
    public static int getRowByScreenMode(int screenMode) {
        int row;
        // Modes 0 to 3 give grids of 1 to 4 rows; any other mode falls back to a single row so
        // paging still works.
        switch (screenMode) {
        case 0:
            row = 1;
            break;
        case 1:
            row = 2;
            break;
        case 2:
            row = 3;
            break;
        case 3:
            row = 4;
            break;
        default:
            row = 1;
            Log.e(TAG,"(getRowByScreenMode) --- error find no row mode" + screenMode);
        }
        return row;
    }
    
    /** Get a page of the page number of channel is displayed 
     * according to the pattern mode and the total number of current selected channels*/
    public static int getPageCount(int channelCount, int screenMode) {
        int pageCount = 0;
        int pageSize = getPageSize(screenMode);
        int remainder;
        int intRemainder;
        
        if (0 == pageSize) {
            Log.e(TAG, "(getPageCount) --- pageSize is zero");
        }
        else {
            // Ceiling division: 10 channels in mode 2 gives a page size of 9, so 10 / 9 = 1
            // remainder 1, which makes 2 pages. Zero channels gives 0 pages.
            remainder = channelCount % pageSize;
            intRemainder = channelCount / pageSize;
            if (0 == remainder) {
                pageCount = intRemainder;
            }
            else {
                pageCount = intRemainder + 1;	
            }
        }
        return pageCount;
    }
    
    /** Get the number of channels a page display according to the pattern mode*/
    public static int getPageSize(int screenMode) {
        int row = getRowByScreenMode(screenMode);
        // Grids are square, so mode 2 gives 3 rows of 3, or 9 channels per page.
        return row * row;
    }
    
    /** Under the display model according to the currently selected channel index, get a page index value*/
    public static int getSelViewPageIndex(int curSelIndex, int screenMode) {
        int pageIndex = 0;
        int pageSize = getPageSize(screenMode);
        int remainder;
        int intRemainder;

        if (0 == pageSize) {
            Log.e(TAG, "(getPageCount) --- pageSize is zero");
        }
        else {
            // Both branches keep the quotient, so the page index is the zero-based index divided
            // by the page size: index 9 with 9 per page is page 1, and index 8 is page 0.
            remainder = curSelIndex % pageSize;
            intRemainder = curSelIndex / pageSize;
            if (0 == remainder) {
                pageIndex = intRemainder;
            }
            else {
                pageIndex = intRemainder;	
            }
        }
        return pageIndex;
    }
    
    /**Converting integers: 1, 1 -> 01*/
    public static String oneToZeroOne(int index) {
        String tmpString = "%02d";
        // Pads to at least two digits with a leading zero: 1 gives "01", 12 stays "12", and 123
        // stays "123".
        return String.format(tmpString, index);
    }
    
    /**Change the name of the file*/
    public static void renameFileName(String oldFileName, String newFileName) {
        File toBeRenamed = new File(oldFileName);
        // Renames only when the old path exists and is a regular file; a missing path or a
        // directory just logs an error.
        if (!toBeRenamed.exists() || toBeRenamed.isDirectory()) {
            Log.e(TAG, "(renameFile) --- File does not exist : " + oldFileName); 
        }
        else {
            File newFile = new File(newFileName);  
            toBeRenamed.renameTo(newFile);
        }
    }
    
    /**Determine the list of resolutions corresponding to the code stream*/
    public static ArrayList<EncodeProfile.ResolutionProfile> 
        getResolutionsByStream(ArrayList<EncodeProfile> encodeProfiles, ChannelRemoteManager.EncodeCurrentSel encodeSel) {
        ArrayList<EncodeProfile.ResolutionProfile> resolutionArrayList = new ArrayList<EncodeProfile.ResolutionProfile>();
        EncodeProfile.ResolutionProfile main;
        EncodeProfile.ResolutionProfile sub;
        int i;
        int j;
        int streamType;
        
        if (null == encodeSel || null == encodeProfiles) {
            Log.e(TAG, "(getResolutionsByStream) --- is null");
        }
        else {
            // Stream selection 2 and 0 each have a branch; any other value returns an empty list.
            streamType = encodeSel.getStreamSel();
            if (2 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    Boolean isFoundBoolean = false;
                    main = encodeProfiles.get(i).getMainProfile();
                    // Adds each profile's main resolution once, keyed by resolution ID. If
                    // profiles A and B share main ID 5 and C has ID 7, the list holds A's main
                    // profile and then C's.
                    for (j = 0; j < resolutionArrayList.size(); j ++) {
                        if (resolutionArrayList.get(j).getResolutionID()
                                == main.getResolutionID()) {
                            isFoundBoolean = true;
                            break;
                        }
                        else {
                            isFoundBoolean = false;
                        }
                    }
                    if (!isFoundBoolean){
                        resolutionArrayList.add(main); 
                    }
                }
            } 
            else if (0 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    // Considers only profiles whose main resolution matches the currently selected
                    // main encoding. It then collects their distinct sub resolutions by ID, so the
                    // sub choices depend on the main choice already made.
                    if (encodeSel.getMainEncodeSel().getEncodeCFG().getResolutionID() 
                            != encodeProfiles.get(i).getMainProfile().getResolutionID()) {
                        continue;
                    }
                    sub =  encodeProfiles.get(i).getSubProfile();

                    Boolean isFoundBoolean = false;
                    for (j = 0; j < resolutionArrayList.size(); j ++) {
                        if (resolutionArrayList.get(j).getResolutionID() == sub.getResolutionID()) {
                            isFoundBoolean = true;
                            break;
                        }
                        else {
                            isFoundBoolean = false;
                        }
                    }
                    if (!isFoundBoolean) {
                        resolutionArrayList.add(sub); 
                    }
                }
            }
        }
        return resolutionArrayList;
    }
    
    /**According to the selected resolution, gets the frame rate list*/
    public static ArrayList<Long> getFrameRatesBySel(ArrayList<EncodeProfile> encodeProfiles, 
            int resolutionID, ChannelRemoteManager.EncodeCurrentSel encodeSel) {
        ArrayList<Long> frameRates = new ArrayList<Long>();
        int i;
        int j;
        int streamType;

        if (null == encodeSel || null == encodeProfiles) {
            Log.e(TAG, "(getResolutionsByStream) --- is null");
        }
        else {
            // Frame rates come from the main profile under selection 2 and from the sub profile
            // under selection 0; any other selection returns an empty list.
            streamType = encodeSel.getStreamSel();
            if (2 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    // A profile qualifies when its main resolution equals the given ID and its sub
                    // resolution equals the current sub selection. The main profile's frame rates
                    // of every qualifying profile are appended, duplicates included.
                    if (encodeProfiles.get(i).getMainProfile().getResolutionID() == resolutionID
                            && encodeProfiles.get(i).getSubProfile().getResolutionID()
                            == encodeSel.getSubEncodeSel().getEncodeCFG().getResolutionID()) {
                        EncodeProfile.ResolutionProfile main = encodeProfiles.get(i).getMainProfile();
                        if (null != main) {
                            for (j = 0; j < main.getFrameRateArrayList().size(); j ++) {
                                frameRates.add(main.getFrameRateArrayList().get(j));
                            }
                        }
                    }
                } 
            } 
            else if (0 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    // The same match rule as the other branch, but the sub profile's frame rates
                    // are appended instead, without removing duplicates.
                    if (encodeProfiles.get(i).getMainProfile().getResolutionID() != resolutionID
                            || encodeProfiles.get(i).getSubProfile().getResolutionID()
                            != encodeSel.getSubEncodeSel().getEncodeCFG().getResolutionID()) {
                        continue;
                    }
                    EncodeProfile.ResolutionProfile sub = encodeProfiles.get(i).getSubProfile();
                    if (null != sub) {
                        for (j = 0; j < sub.getFrameRateArrayList().size(); j ++) {
                            frameRates.add(sub.getFrameRateArrayList().get(j));
                        }
                    }
                }
            }
        }
        return frameRates;
    }
    
    /**According to the selected resolution, gets the code rate list*/
    public static ArrayList<Long> getBitRatesBySel(ArrayList<EncodeProfile> encodeProfiles, int resolutionID, 
            ChannelRemoteManager.EncodeCurrentSel encodeSel) {

        ArrayList<Long> bitRates = new ArrayList<Long>();
        
        int i;
        int j;
        int streamType;
        
        if (null == encodeSel || null == encodeProfiles) {
            Log.e(TAG, "(getResolutionsByStream) --- is null");
        }
        else {
            // Mirrors getFrameRatesBySel, reading bit-rate lists instead of frame-rate lists under
            // the same selection and matching rules.
            streamType = encodeSel.getStreamSel();
            if (2 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    // Main-profile bit rates are gathered from each profile whose main and sub
                    // resolutions both match the request and the current sub selection.
                    if (encodeProfiles.get(i).getMainProfile().getResolutionID() == resolutionID
                            && encodeProfiles.get(i).getSubProfile().getResolutionID()
                            == encodeSel.getSubEncodeSel().getEncodeCFG().getResolutionID()) {
                        EncodeProfile.ResolutionProfile main = encodeProfiles.get(i).getMainProfile();
                        if (null != main) {
                            for (j = 0; j < main.getBitRateArrayList().size(); j ++) {
                                bitRates.add(main.getBitRateArrayList().get(j));
                            }
                        }
                    }
                } 
            } 
            else if (0 == streamType) {
                for (i = 0; i < encodeProfiles.size(); i ++) {
                    // Profiles that fail either resolution check are skipped; sub-profile bit
                    // rates of the rest are appended in list order.
                    if (encodeProfiles.get(i).getMainProfile().getResolutionID() != resolutionID
                            || encodeProfiles.get(i).getSubProfile().getResolutionID()
                            != encodeSel.getSubEncodeSel().getEncodeCFG().getResolutionID()) {
                        continue;
                    }
                    EncodeProfile.ResolutionProfile sub = encodeProfiles.get(i).getSubProfile();
                    if (null != sub) {
                        for (j = 0; j < sub.getBitRateArrayList().size(); j ++) {
                            bitRates.add(sub.getBitRateArrayList().get(j));
                        }
                    }
                }
            }
        }
        return bitRates;
    }
    
    /**
     * Returns the first profile whose main and sub resolution IDs both equal the current
     * selections, or null if none does. Both arguments must be non-null.
     */
    public static EncodeProfile getCurAbility(ArrayList<EncodeProfile> encodeProfiles, ChannelRemoteManager.EncodeCurrentSel encodeSel) {
        EncodeProfile abi = null;
        for (int i = 0; i < encodeProfiles.size(); i ++) {
            if ((encodeProfiles.get(i).getMainProfile().getResolutionID()
                    == encodeSel.getMainEncodeSel().getEncodeCFG().getResolutionID())
                    && (encodeProfiles.get(i).getSubProfile().getResolutionID()
                            == encodeSel.getSubEncodeSel().getEncodeCFG().getResolutionID())){
                abi = encodeProfiles.get(i);
                break;
            }
        }
        return abi;
    }
    
    /**
     * Half-open bounds check: index 3 with size 3 is false, index 0 with size 0 is false.
     */
    public static Boolean isInList(int index, int size) {
        if (index >= 0 && index < size) {
            return true;
        } else {
            return false;
        }
    }
    
    public static int getDeviceAlarmType(int abilityPushAlarm, Boolean abilityIsSupportRF,
            Boolean deviceCallbackIsSupportRf) {
        int armType = 0;
        Boolean isCanPush;
        Boolean isSupportRf;
        // Either Boolean being null gives 0 at once; without this check, unboxing a null Boolean
        // below would throw.
        if (null == abilityIsSupportRF || null == deviceCallbackIsSupportRf) {
            return armType;
        }
        // Any of the three signals allows pushing, while RF support needs one of the two RF flags.
        // Push count 0 with callback RF true gives 1; push count 2 with both flags false gives 2.
        isCanPush = (abilityPushAlarm > 0) || (abilityIsSupportRF) || deviceCallbackIsSupportRf;
        isSupportRf = abilityIsSupportRF || deviceCallbackIsSupportRf;
        /* 0: none, 1: RF supported, 2: push only */
        if (isSupportRf) {
            armType = 1;
        }
        else if (isCanPush) {
            armType = 2;
        }
        else {
            armType = 0;
        }
        return armType;
    }
    
    /**
     * Returns 0 on success and -1 on any IOException; mode "rw" creates the file when it is
     * absent.
     */
    public static int writeFile(String fileName, byte[] content) {
        int writeRet = 0;
        try {
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
            long fileLength = randomFile.length();
            // Seeking to the current length appends content after the existing bytes instead of
            // overwriting from the start.
            randomFile.seek(fileLength);
            randomFile.write(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            writeRet = -1;
        }    
        return writeRet;
    }
    
    /**Convert real UID*/
    public static String flitUID(String UID) {
        String string = null;
        String[] FlitStrings = null;
        
        if (null == UID) {
            Log.e(TAG, "(FlitUID) --- UID is null");
        } else {
            // Splits at each character outside the class of letters, digits and parentheses, then
            // keeps the first piece: "ABC123-XYZ" gives "ABC123". A null UID returns null.
            FlitStrings = UID.split("[^(A-Za-z0-9)]");
            if (0 != FlitStrings.length) {
                string = FlitStrings[0];
            }
        }
        return string;
    }

    /** Convert seconds to real format : 1 minute 1 seconds */
    public static String secondToTrueTime(Context context, int secondTime) {
    	String retTime = "";
    	if (null == context) {
    		Log.e(TAG, "(secondToTrueTime) --- context is null");
		} else {
	    	Resources resources = context.getResources();
	    	String minString = resources.getString(R.string.recording_page_minute);
	    	String secString = resources.getString(R.string.email_settings_page_second);
	    	// Example: 125 seconds gives 2 minutes and 5 seconds. A zero part is left out, so 60
	    	// shows only minutes and 0 yields the empty string.
	    	int minTime = secondTime / 60;
	    	int secTime = secondTime % 60;
	    	if (0 != minTime) {
				// Each number is followed by a space and its localized unit label from the app's
				// string resources.
				retTime += minTime + " " + minString;
			}
			if (0 != secTime) {
				retTime += secTime + " " + secString;
			}
		}
    	return retTime;
    }
}
