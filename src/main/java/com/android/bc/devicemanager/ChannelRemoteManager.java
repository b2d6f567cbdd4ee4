/*
 * Holds one channel's remote settings as mutable beans: on-screen-display text and placement, a
 * motion detector, the current encode selection and a list of encode profiles. The outer clone()
 * and each inner clone() together build a deep copy, so changing the copy's nested objects, lists
 * and arrays leaves the source unchanged. The inner classes are non-static, so each instance is
 * tied to an enclosing ChannelRemoteManager, and Object.clone copies that hidden link as well.
 * getPositionString turns one of the six DISPLAY_POSITION codes into a localized label taken from
 * the application's resources.
 */
package com.android.bc.devicemanager;

import android.content.res.Resources;
import android.util.Log;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

import java.util.ArrayList;

public class ChannelRemoteManager implements Cloneable{
    private final static String TAG = "ChannelRemoteManager";

    /**
     * Position codes 0 to 5 for on-screen text. OSDData's defaults use them: the name starts at 1
     * (top center) and the date at 5 (bottom right). getPositionString maps each code to its
     * label.
     */
    public final static int DISPLAY_POSITION_TOP_LEFT = 0;
    public final static int DISPLAY_POSITION_TOP_CENTER = 1;
    public final static int DISPLAY_POSITION_TOP_RIGHT = 2;

    public final static int DISPLAY_POSITION_BOTTOM_LEFT = 3;
    public final static int DISPLAY_POSITION_BOTTOM_CENTER = 4;
    public final static int DISPLAY_POSITION_BOTTOM_RIGHT = 5;

    /**
     * Starts as an empty list. clone() replaces the copy's list with a new list of cloned
     * profiles, so the two instances never share this list.
     */
    private ArrayList<EncodeProfile> mEncodeProfiles = new ArrayList<EncodeProfile>();
    private OSDData mOSDData = new OSDData();
    private MDetector mMDDetector = new MDetector();
    private EncodeCurrentSel mEncodeCurrentSel = new EncodeCurrentSel();

    /**
     * ordinal() follows declaration order, so inserting a constant in the middle shifts the
     * ordinal of every constant after it.
     */
    public enum LanguageEnum {
        E_BC_LANGUAGE_CHINESE,
        E_BC_LANGUAGE_ENGLISH,
        E_BC_LANGUAGE_JAPANESE,
        E_BC_LANGUAGE_RUSSIAN,
        E_BC_LANGUAGE_ITALIAN,
        E_BC_LANGUAGE_CZECH,
        E_BC_LANGUAGE_ROMANIA,
        E_BC_LANGUAGE_HUNGRARY,
        E_BC_LANGUAGE_FRANCE,
        E_BC_LANGUAGE_SPANISH,
        E_BC_LANGUAGE_PORTUGAL,
        E_BC_LANGUAGE_KOREAN,
        E_BC_LANGUAGE_BIGCHN,
        E_BC_LANGUAGE_POLISH,
        E_BC_LANGUAGE_BULGARIAN,
        E_BC_LANGUAGE_GERMAN,
        E_BC_LANGUAGE_PERSIAN,
        E_BC_LANGUAGE_THAI,

        E_BC_LANGUAGE_BUTT
    }

    public enum OsdSizeEnum {
        E_BC_OSD_SIZE_16,
        E_BC_OSD_SIZE_32,
        E_BC_OSD_SIZE_BUTT
    }

    /**
     * Each constructor argument equals the constant's ordinal (0 to 3). Enum constants are
     * singletons, so setValue changes the value every holder of that constant sees, across the
     * whole process.
     */
    public enum BcEncTypeEnum {
        E_BC_ENC_TYPE_H264(0),
        E_BC_ENC_TYPE_MPEG4(1),
        E_BC_ENC_TYPE_MPEG2(2),

        E_BC_ENC_TYPE_BUTT(3);

        private int mValue;

        BcEncTypeEnum(int Default) {
            mValue = Default;
        }

        public int getValue() {
            return mValue;
        }

        public void setValue(int value) {
            mValue = value;
        }
    }

    /**
     * Each value equals the constant's ordinal, from E_BC_RESO_D1 at 0 to E_BC_RESO_BUTT at 43.
     * Because setValue mutates a shared singleton, a change made through one channel shows up in
     * every other channel.
     */
    public enum BcResolutionEnum {
        E_BC_RESO_D1(0),
        E_BC_RESO_HD1(1),
        E_BC_RESO_2CIF(2),
        E_BC_RESO_CIF(3),
        E_BC_RESO_QCIF(4),
        E_BC_RESO_1024_768(5),
        E_BC_RESO_1280_720(6),
        E_BC_RESO_1280_800(7),
        E_BC_RESO_1280_1024(8),
        E_BC_RESO_1366_768(9),
        E_BC_RESO_1400_1050(10),
        E_BC_RESO_1440_900(11),
        E_BC_RESO_1600_900(12),
        E_BC_RESO_1600_1200(13),
        E_BC_RESO_1680_1050(14),
        E_BC_RESO_1920_1080(15),
        E_BC_RESO_1920_1200(16),
        E_BC_RESO_2048_1152(17),
        E_BC_RESO_960P(18),
        E_BC_RESO_960_540(19),
        E_BC_RESO_800_600(20),
        E_BC_RESO_640_360(21),
        E_BC_RESO_960P_SUB(22),
        E_BC_RESO_480_270(23),
        E_BC_RESO_480_256(24),
        E_BC_RESO_320_180(25),
        E_BC_RESO_320_240(26),
        E_BC_RESO_854_480(27),
        E_BC_RESO_640_480(28),
        E_BC_RESO_640_352(29),
        E_BC_RESO_2560_1600(30),
        E_BC_RESO_1280_960(31),
        E_BC_RESO_2048_1536(32),
        E_BC_RESO_512_384(33),
        E_BC_RESO_2304_1296(34), /*3 * (3 * 4 * 64)*/
        E_BC_RESO_1152_648(35),
        E_BC_RESO_768_432(36),
        E_BC_RESO_2512_1520(37),
        E_BC_RESO_1536_1536(38),
        E_BC_RESO_1024_576(39),
        E_BC_RESO_928_512(40),
        E_BC_RESO_2560_1440(41),
        E_BC_RESO_896_512(42),
        E_BC_RESO_BUTT(43);

        private int mValue;

        BcResolutionEnum(int Default) {
            mValue = Default;
        }

        public int getValue() {
            return mValue;
        }

        public void setValue(int value) {
            mValue = value;
        }
    }

    /**
     * Deep copy. super.clone copies only the references, so each of the three nested objects is
     * then replaced by its own clone, and every profile is cloned into a new list. The three
     * nested objects must be non-null, or the getter calls throw a NullPointerException. The
     * result is null only if super.clone throws, which cannot happen here because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() {
        ChannelRemoteManager OSDDisplay = null;
        try {
            OSDDisplay = (ChannelRemoteManager) super.clone();
            OSDDisplay.setOSDData((OSDData) getOSDData().clone());
            OSDDisplay.setMDDetector((MDetector) getMDDetector().clone());
            OSDDisplay.setEncodeCurrentSel((EncodeCurrentSel) getEncodeCurrentSel().clone());

            // The new list is filled from this instance's profiles, not from the copy's. The
            // copy's list is still the same object as the source's until setEncodeProfiles
            // replaces it.
            ArrayList<EncodeProfile> TmpEncodeProfiles = new ArrayList<EncodeProfile>();
            EncodeProfile TmpEncodeProfile;
            for (int i = 0; i < getEncodeProfiles().size(); i++) {
                TmpEncodeProfile = getEncodeProfiles().get(i);
                TmpEncodeProfile = (EncodeProfile) TmpEncodeProfile.clone();
                TmpEncodeProfiles.add(TmpEncodeProfile);
            }

            OSDDisplay.setEncodeProfiles(TmpEncodeProfiles);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return OSDDisplay;
    }

    /**
     * An x/y coordinate pair plus a visibility flag for one overlay item. It holds only
     * primitives, so the shallow super.clone already gives an independent copy.
     */
    public class OSDChannelInfo implements Cloneable
    {
        private int ix;
        private int iy;
        private boolean bShow;

        public OSDChannelInfo()
        {
        }

        @Override
        public Object clone() {
            OSDChannelInfo d = null;
            try {
                d = (OSDChannelInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return d;
        }

        public int getIx() {
            return ix;
        }

        public void setIx(int ix) {
            this.ix = ix;
        }

        public int getIy() {
            return iy;
        }

        public void setIy(int iy) {
            this.iy = iy;
        }

        public boolean isShow() {
            return bShow;
        }

        public void setShow(boolean show) {
            bShow = show;
        }
    }

    /**
     * Overlay settings. The defaults show the name at top center (1) and the date at bottom right
     * (5), with a 16-size font and the BIGCHN language. The Boolean fields are boxed, so a setter
     * can store null, and unboxing that null later would throw.
     */
    public class OSDData implements Cloneable{
        private Boolean mIsDisplayName = true;
        private int mNamePosition = 1;
        private Boolean mIsDisPlayDate = true;
        private int mDatePosition = 5;
        private String mChannelName = "";
        private OsdSizeEnum mOsdSizeEnum = OsdSizeEnum.E_BC_OSD_SIZE_16;
        private LanguageEnum mLanguageEnum = LanguageEnum.E_BC_LANGUAGE_BIGCHN;
        private OSDChannelInfo osdChannelTime;
        private OSDChannelInfo osdChannelName;
        private boolean isCopyTo;

        /**
         * Both position holders are created here, so they are non-null unless a setter later
         * stores null.
         */
        public OSDData() {
            isCopyTo = false;
            osdChannelTime = new OSDChannelInfo();
            osdChannelName = new OSDChannelInfo();
        }

        /**
         * Strings, boxed Booleans and enum constants are immutable or shared, so the shallow copy
         * is enough for them. Only the two OSDChannelInfo holders need their own clones. Each is
         * cloned only if it is non-null, so a null holder stays null in the copy.
         */
        @Override
        public Object clone() {
            OSDData d = null;
            try {
                d = (OSDData) super.clone();
                if (getOsdChannelName() != null) {
                    d.osdChannelName = (OSDChannelInfo) getOsdChannelName().clone();
                }
                if (getOsdChannelTime() != null) {
                    d.osdChannelTime = (OSDChannelInfo) getOsdChannelTime().clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return d;
        }

        public void setIsDisplayName(Boolean isDisplayName) {
            this.mIsDisplayName = isDisplayName;
        }

        public Boolean getIsDisplayName() {
            return mIsDisplayName;
        }

        public int getNamePos() {
            return mNamePosition;
        }

        public void setNamePosition(int namePosition) {
            this.mNamePosition = namePosition;
        }

        public void setIsDisPlayDate(Boolean isDisPlayDate) {
            this.mIsDisPlayDate = isDisPlayDate;
        }

        public Boolean getIsDisPlayDate() {
            return mIsDisPlayDate;
        }

        public void setDatePosition(int datePosition) {
            this.mDatePosition = datePosition;
        }

        public int getDatePosition() {
            return mDatePosition;
        }

        public void setChannelName(String channelName) {
            this.mChannelName = channelName;
        }

        public String getChannelName() {
            return mChannelName;
        }

        public boolean isCopyTo() {
            return isCopyTo;
        }

        public void setCopyTo(boolean copyTo) {
            isCopyTo = copyTo;
        }

        public OSDChannelInfo getOsdChannelName() {
            return osdChannelName;
        }

        public void setOsdChannelName(OSDChannelInfo osdChannelName) {
            this.osdChannelName = osdChannelName;
        }

        public OSDChannelInfo getOsdChannelTime() {
            return osdChannelTime;
        }

        public void setOsdChannelTime(OSDChannelInfo osdChannelTime) {
            this.osdChannelTime = osdChannelTime;
        }
    }

    /**
     * Motion-detection settings: an enable flag, a weekly schedule, a detection grid, per-period
     * sensitivities, alarm output and record channels. clone() deep-copies every array and nested
     * object, so edits to a copy never reach the source.
     */
    public class MDetector implements Cloneable{
        private Boolean mIsEnable = false;
        private ArrayList<Sensitivity> mSensitivities = new ArrayList<Sensitivity>();
        // 7 days * 24 hours
        private int[] mTimeTable = new int[168];
        /**
         * Boxed flags default to false. A setter can store null, which would throw when unboxed.
         */
        private Boolean mIsSendEmail = false;
        private Boolean mIsAudioWarning = false;
        private Boolean mIsSendPush = false;
        /**
         * A fixed-size array of 32 entries. clone() copies it element by element, keeping whatever
         * length is stored at the time.
         */
        private byte[] mRecordChannels = new byte[32];

        private boolean mIsCopyTo = false;

        private int mWidth = 0;
        private int mHeight = 0;

        /**
         * Detection grid of 64 rows by 96 columns, indexed [row][column]. A two-dimensional
         * clone() would share rows, so clone() copies each row on its own.
         */
        private boolean mBeMotionScope[][] = new boolean[64][96];

        /**
         * Four slots, all null until they are set. clone() skips null slots, so they stay null in
         * the copy.
         */
        private BcSensitivityInfo mBcSensitivityInfo[] = new BcSensitivityInfo[4];

        private BcAlarmOut mBcAlarmOut = new BcAlarmOut();
        private char mByRelRecordChannel[] = new char[32];
        private int mInvalid = 0;

        /**
         * Starts with a shallow copy, then gives the copy its own sensitivities list, time table,
         * record-channel arrays, motion grid, alarm-out object and sensitivity-info array. Each
         * array is copied only when it is non-null; if it is null, the copy keeps the null
         * reference from super.clone.
         */
        @Override
        public Object clone() {
            MDetector MDDetector = null;
            try {
                MDDetector = (MDetector) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            ArrayList<Sensitivity> TmpSensitivities = new ArrayList<Sensitivity>();
            Sensitivity TmpSensitivity;
            // Each Sensitivity is cloned into a new list, so the copy and the source share no list
            // and no elements.
            for (int i = 0; i < getSensitivities().size(); i++) {
                TmpSensitivity = getSensitivities().get(i);
                new Sensitivity();
                TmpSensitivity = (Sensitivity) TmpSensitivity.clone();
                TmpSensitivities.add(TmpSensitivity);
            }

            MDDetector.setSensitivities(TmpSensitivities);

            if (mTimeTable != null) {
                int[] TmpTimeTable = new int[mTimeTable.length];
                // Element-by-element copy. With the default 168 entries, the copy holds all seven
                // days of 24 slots.
                for (int i = 0; i < mTimeTable.length; i++) {
                    TmpTimeTable[i] = mTimeTable[i];
                }
                MDDetector.setTimeTable(TmpTimeTable);
            }

            if (mRecordChannels != null) {
                byte[] TmpChannels = new byte[mRecordChannels.length];
                for (int i = 0; i < mRecordChannels.length; i++) {
                    TmpChannels[i] = mRecordChannels[i];
                }
                MDDetector.setRecordChannels(TmpChannels);
            }

            if (mByRelRecordChannel != null) {
                char[] TmpRelChannel = new char[mByRelRecordChannel.length];
                for (int i = 0; i < mByRelRecordChannel.length; i++) {
                    TmpRelChannel[i] = mByRelRecordChannel[i];
                }
                MDDetector.setByRelRecordChannel(TmpRelChannel);
            }

            if (mBeMotionScope != null) {
                // Outer array of the same length. Each row is cloned separately, so writing
                // copy[r][c] never changes the source grid.
                boolean[][] TmpScope = new boolean[mBeMotionScope.length][];
                for (int i = 0; i < mBeMotionScope.length; i++) {
                    TmpScope[i] = mBeMotionScope[i].clone();
                }
                MDDetector.setBeMotionScope(TmpScope);
            }

            if (getBcAlarmOut() != null) {
                MDDetector.setBcAlarmOut((BcAlarmOut) getBcAlarmOut().clone());
            }

            if (getBcSensitivityInfo() != null) {
                // Keeps the source array's length and position of each slot. For example, if only
                // slot 2 of 4 is set, the copy has slot 2 cloned and slots 0, 1 and 3 null.
                BcSensitivityInfo[] TmpInfo = new BcSensitivityInfo[getBcSensitivityInfo().length];
                for (int i = 0; i < getBcSensitivityInfo().length; i++) {
                    BcSensitivityInfo SensitivityInfo = getBcSensitivityInfo()[i];
                    if (SensitivityInfo == null) {
                        continue;
                    }
                    TmpInfo[i] = (BcSensitivityInfo) SensitivityInfo.clone();
                }
                MDDetector.setBcSensitivityInfo(TmpInfo);
            }

            return MDDetector;
        }


        public void setIsEnable(Boolean isEnable) {
            this.mIsEnable = isEnable;
        }

        public Boolean getIsEnable() {
            return mIsEnable;
        }

        public ArrayList<Sensitivity> getSensitivities() {
            return mSensitivities;
        }

        public void setSensitivities(ArrayList<Sensitivity> sensitivities) {
            this.mSensitivities = sensitivities;
        }

        public byte[] getRecordChannels() {
            return mRecordChannels;
        }

        public void setRecordChannels(byte[] recordChannels) {
            this.mRecordChannels = recordChannels;
        }

        public int[] getTimeTable() {
            return mTimeTable;
        }

        /**
         * Flat index is pos_w * 24 + pos_h. For example, pos_w 2 and pos_h 5 give index 53. There
         * is no bounds check: with pos_w 0 to 6 and pos_h 0 to 23 the index stays within 0 to 167,
         * but pos_h 24 on day 0 lands on day 1 hour 0, and an index outside the array throws
         * ArrayIndexOutOfBoundsException.
         */
        public void setTimeTableItem(int pos_w, int pos_h, int sel) {
            this.mTimeTable[pos_w * 24 + pos_h] = sel;
        }

        public int getTimeTableItem(int pos_w, int pos_h) {
            return mTimeTable[pos_w * 24 + pos_h];
        }

        /**
         * if specific weekday be selected, copy it's table to other weekday.
         * @param src      selected weekday
         * @param des      the weekday which want to copy to
         */
        public void copyTimeTable(int src, int des)
        {
            // Copies the 24 slots of one day. For example, src 1 and des 3 copy indexes 24 to 47
            // into 72 to 95. When src equals des, nothing changes.
            for (int i = 0; i < 24; i ++)
            {
                mTimeTable[des * 24 + i] = mTimeTable[src * 24 + i];
            }
        }

        /**
         * Stores the caller's array itself, not a copy, so later writes by the caller show
         * through. The item accessors assume at least 168 entries.
         */
        public void setTimeTable(int[] timeTable) {
            this.mTimeTable = timeTable;
        }

        public void setIsSendEmail(Boolean isSendEmail) {
            this.mIsSendEmail = isSendEmail;
        }

        public Boolean getIsSendEmail() {
            return mIsSendEmail;
        }

        public void setIsAudioWarning(Boolean isAudioWarning) {
            this.mIsAudioWarning = isAudioWarning;
        }

        public Boolean getIsAudioWarning() {
            return mIsAudioWarning;
        }

        public void setIsSendPush(Boolean isSendPush) {
            this.mIsSendPush = isSendPush;
        }

        public Boolean getIsSendPush() {
            return mIsSendPush;
        }

        public boolean isCopyTo() {
            return mIsCopyTo;
        }

        public void setIsCopyTo(boolean isCopyTo) {
            mIsCopyTo = isCopyTo;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public boolean[][] getBeMotionScope() {
            return mBeMotionScope;
        }

        public void setBeMotionScope(boolean[][] beMotionScope) {
            mBeMotionScope = beMotionScope;
        }

        public BcSensitivityInfo[] getBcSensitivityInfo() {
            return mBcSensitivityInfo;
        }

        public void setBcSensitivityInfo(BcSensitivityInfo[] bcSensitivityInfo) {
            mBcSensitivityInfo = bcSensitivityInfo;
        }

        public BcAlarmOut getBcAlarmOut() {
            return mBcAlarmOut;
        }

        public void setBcAlarmOut(BcAlarmOut bcAlarmOut) {
            mBcAlarmOut = bcAlarmOut;
        }

        public char[] getByRelRecordChannel() {
            return mByRelRecordChannel;
        }

        public void setByRelRecordChannel(char[] byRelRecordChannel) {
            mByRelRecordChannel = byRelRecordChannel;
        }

        public int getInvalid() {
            return mInvalid;
        }

        public void setInvalid(int invalid) {
            mInvalid = invalid;
        }
    }

    /**
     * One timed sensitivity period. Hours and minutes are stored as char values used as small
     * numbers, and the default constructor gives 00:00 to 00:00 with sensitivity 1. Every field is
     * a primitive, so the shallow clone is a full copy.
     */
    public class BcSensitivityInfo implements Cloneable{
        private char mBeginHour;
        private char mBeginMinute;
        private char mEndHour;
        private char mEndMinute;

        private int mSensitivity;


        public BcSensitivityInfo() {
            mBeginHour = 0;
            mBeginMinute = 0;
            mEndHour = 0;
            mEndMinute = 0;
            mSensitivity = 1;
        }

        public BcSensitivityInfo(char byBeginHour, char byBeginMinute,
                                 char byEndHour, char byEndMinute, int iSensitivity) {
            mBeginHour = byBeginHour;
            mBeginMinute = byBeginMinute;
            mEndHour = byEndHour;
            mEndMinute = byEndMinute;
            mSensitivity = iSensitivity;
        }

        @Override
        public Object clone() {
            BcSensitivityInfo d = null;

            try {
                d = (BcSensitivityInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return d;

        }

        public int getSensitivity() {
            return mSensitivity;
        }

        public void setSensitivity(int sensitivity) {
            mSensitivity = sensitivity;
        }

        public char getBeginHour() {
            return mBeginHour;
        }

        public void setBeginHour(char beginHour) {
            mBeginHour = beginHour;
        }

        public char getBeginMinute() {
            return mBeginMinute;
        }

        public void setBeginMinute(char beginMinute) {
            mBeginMinute = beginMinute;
        }

        public char getEndHour() {
            return mEndHour;
        }

        public void setEndHour(char endHour) {
            mEndHour = endHour;
        }

        public char getEndMinute() {
            return mEndMinute;
        }

        public void setEndMinute(char endMinute) {
            mEndMinute = endMinute;
        }
    }

    /**
     * Holds a type code and an on/off flag for alarm output. Both fields are primitives, so the
     * shallow clone in clone() is already independent.
     */
    public class BcAlarmOut implements Cloneable{
        private int iType; /**< GuardType */
        private boolean bAlarmOut; /**< alarm 联动 */

        public BcAlarmOut(int iType, boolean bAlarmOut) {
            this.iType = iType;
            this.bAlarmOut = bAlarmOut;
        }

        public BcAlarmOut() {

        }

        @Override
        public Object clone() {
            BcAlarmOut d = null;

            try {
                d = (BcAlarmOut) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return d;
        }

        public int getiType() {
            return iType;
        }

        public void setiType(int iType) {
            this.iType = iType;
        }

        public boolean isbAlarmOut() {
            return bAlarmOut;
        }

        public void setbAlarmOut(boolean bAlarmOut) {
            this.bAlarmOut = bAlarmOut;
        }
    }

    /**
     * Current stream choice with separate main and sub EncodeSel objects, a flag and a long
     * stream-types value. The no-argument constructor creates both EncodeSel objects; the other
     * constructor stores whatever references it receives.
     */
    public class EncodeCurrentSel implements Cloneable{
        private int mStreamSel;
        private EncodeSel mMainEncodeSel;
        private EncodeSel mSubEncodeSel;


        private boolean bNoTrans;

        private long iStreamTypes;

        public EncodeCurrentSel() {
            mStreamSel = 0;
            mMainEncodeSel = new EncodeSel();
            mSubEncodeSel = new EncodeSel();
            bNoTrans = false;
            iStreamTypes = 0;
        }

        public EncodeCurrentSel(int streamSel, EncodeSel mainEncodeSel, EncodeSel subEncodeSel) {
            mStreamSel = streamSel;
            mMainEncodeSel = mainEncodeSel;
            mSubEncodeSel = subEncodeSel;

            bNoTrans = false;
            iStreamTypes = 0;
        }

        /**
         * Primitives come over through super.clone. Each EncodeSel is cloned, so the copy's main
         * and sub selections are independent. Both must be non-null, or the clone calls throw a
         * NullPointerException.
         */
        @Override
        public Object clone() {
            EncodeCurrentSel d = null;
            try {
                d = (EncodeCurrentSel) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            d.setMainEncodeSel((EncodeSel) mMainEncodeSel.clone());
            d.setSubEncodeSel((EncodeSel) mSubEncodeSel.clone());
            return d;
        }

        public void setStreamSel(int streamSel) {
            mStreamSel = streamSel;
        }

        public int getStreamSel() {
            return mStreamSel;
        }

        public void setMainEncodeSel(EncodeSel mainEncodeSel) {
            this.mMainEncodeSel = mainEncodeSel;
        }

        public EncodeSel getMainEncodeSel() {
            return mMainEncodeSel;
        }

        public void setSubEncodeSel(EncodeSel subEncodeSel) {
            mSubEncodeSel = subEncodeSel;
        }

        public EncodeSel getSubEncodeSel() {
            return mSubEncodeSel;
        }

        public long getStreamTypes() {
            return iStreamTypes;
        }

        public void setStreamTypes(long types) {
            this.iStreamTypes = types;
        }

        public boolean isbNoTrans() {
            return bNoTrans;
        }

        public void setbNoTrans(boolean bNoTrans) {
            this.bNoTrans = bNoTrans;
        }
    }

    /**
     * One stream's chosen audio, resolution, frame-rate and bit-rate indices, plus its own
     * EncodeCFG and width and height. The two public enum fields start at BUTT and 2CIF.
     */
    public class EncodeSel implements  Cloneable{
        private Boolean mAudioSel = false;
        private int mResolutionSel = 0;
        private int mFrameRateSel = 0;
        private int mBitRateSel = 0;

        private EncodeCFG mEncodeCFG = new EncodeCFG();
        private int mWidth = 0;
        private int mHeight = 0;

        public BcEncTypeEnum mBcEncTypeEnum = BcEncTypeEnum.E_BC_ENC_TYPE_BUTT;

        public BcResolutionEnum mBcResolutionEnum = BcResolutionEnum.E_BC_RESO_2CIF;

        /**
         * The enum fields keep the same shared constants, which is fine for immutable references.
         * EncodeCFG is mutable, so it is cloned to keep the copy's configuration separate.
         */
        @Override
        public Object clone() {
            EncodeSel d = null;
            try {
                d = (EncodeSel) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            d.setEncodeCFG((EncodeCFG) getEncodeCFG().clone());
            return d;
        }

        public void setEncodeCFG(EncodeCFG encodeCFG) {
            this.mEncodeCFG = encodeCFG;
        }

        public EncodeCFG getEncodeCFG() {
            return mEncodeCFG;
        }

        public void setAudioSel(Boolean audioSel) {
            this.mAudioSel = audioSel;
        }

        public Boolean getAudioSel() {
            return mAudioSel;
        }

        public void setResolutionSel(int resolutionSel) {
            this.mResolutionSel = resolutionSel;
        }

        public int getResolutionSel() {
            return mResolutionSel;
        }

        public void setFrameRateSel(int frameRateSel) {
            this.mFrameRateSel = frameRateSel;
        }

        public int getFrameRateSel() {
            return mFrameRateSel;
        }

        public void setBitRateSel(int bitRateSel) {
            this.mBitRateSel = bitRateSel;
        }

        public int getBitRateSel() {
            return mBitRateSel;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int height) {
            mHeight = height;
        }
    }

    /**
     * Concrete encode values: an audio flag, a resolution id, and frame and bit rates stored as
     * long. The four-argument constructor takes int rates and widens them to long.
     */
    public class EncodeCFG implements  Cloneable{
        private Boolean mAudio;
        private int mResolutionID;
        private long mFrameRate;
        private long mBitRate;

        public EncodeCFG() {
            mAudio = false;
            mResolutionID = 0;
            mFrameRate = 0;
            mBitRate = 0;
        }

        public EncodeCFG(Boolean audio, int resolutionID, int frameRate, int bitRate) {
            this.mAudio = audio;
            this.mResolutionID = resolutionID;
            this.mFrameRate = frameRate;
            this.mBitRate = bitRate;
        }

        @Override
        public Object clone() {
            EncodeCFG d = null;
            try {
                d = (EncodeCFG) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return d;
        }

        public void setAudio(Boolean audio) {
            this.mAudio = audio;
        }

        public Boolean getAudio() {
            return mAudio;
        }

        public void setResolutionID(int resolutionID) {
            this.mResolutionID = resolutionID;
        }

        public int getResolutionID() {
            return mResolutionID;
        }

        public void setFrameRate(long frameRate) {
            this.mFrameRate = frameRate;
        }

        public long getFrameRate() {
            return mFrameRate;
        }

        public void setBitRate(long bitRate) {
            this.mBitRate = bitRate;
        }

        public long getBitRate() {
            return mBitRate;
        }

        /**
         * Builds a single-line text of all four fields, for example " mAudio : false mResolutionID
         * : 0 mFrameRate : 0 mBitRate : 0" for a default instance.
         */
        @Override
        public String toString() {
            return " mAudio : " + mAudio
                    + " mResolutionID : " + mResolutionID
                    + " mFrameRate : " + mFrameRate
                    + " mBitRate : " + mBitRate;
        }
    }

    /**
     * Sets the profile list to a new empty list. The OSD, motion-detector and encode-selection
     * objects come from their field initializers.
     */
    public ChannelRemoteManager() {
        mEncodeProfiles = new ArrayList<EncodeProfile>();
    }

    public OSDData getOSDData() {
        return mOSDData;
    }

    public void setOSDData(OSDData OSDData) {
        this.mOSDData = OSDData;
    }

    public MDetector getMDDetector() {
        return mMDDetector;
    }

    public void setMDDetector(MDetector MDDetector) {
        this.mMDDetector = MDDetector;
    }

    public EncodeCurrentSel getEncodeCurrentSel() {
        return mEncodeCurrentSel;
    }

    public void setEncodeCurrentSel(EncodeCurrentSel encodeCurrentSel) {
        this.mEncodeCurrentSel = encodeCurrentSel;
    }

    public ArrayList<EncodeProfile> getEncodeProfiles() {
        return mEncodeProfiles;
    }

    public void setEncodeProfiles(ArrayList<EncodeProfile> encodeProfiles) {
        this.mEncodeProfiles = encodeProfiles;
    }

    /**
     * Needs GlobalApplication.getInstance() to return a live application, because the labels come
     * from its resources. The top-center label is loaded first as a fallback, so an unknown code
     * such as 6 or -1 logs an error and still returns that label instead of null.
     */
    public static String getPositionString(int displayPosition) {
        GlobalApplication application = GlobalApplication.getInstance();
        Resources resources = application.getResources();

        String position = resources.getString(R.string.osd_position_page_top_center);
        switch (displayPosition) {
        case DISPLAY_POSITION_TOP_LEFT:
            position = resources.getString(R.string.osd_position_page_top_left);
            break;
        case DISPLAY_POSITION_TOP_CENTER:
            position = resources.getString(R.string.osd_position_page_top_center);
            break;
        case DISPLAY_POSITION_TOP_RIGHT:
            position = resources.getString(R.string.osd_position_page_top_right);
            break;

        case DISPLAY_POSITION_BOTTOM_LEFT:
            position = resources.getString(R.string.osd_position_page_bottom_left);
            break;
        case DISPLAY_POSITION_BOTTOM_CENTER:
            position = resources.getString(R.string.osd_position_page_bottom_center);
            break;
        case DISPLAY_POSITION_BOTTOM_RIGHT:
            position = resources.getString(R.string.osd_position_page_bottom_right);
            break;
        default:
            Log.e(TAG, "(getPositionString) --- error position");
            break;
        }

        return position;
    }

}
