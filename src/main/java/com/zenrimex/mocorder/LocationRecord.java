/*
 * Writes and reads a binary track file. Recording runs the file-naming constructor and then start,
 * which writes the header: four magic bytes, format version, provider name and version, coordinate
 * type and start time. Each saveLocation then appends one fixed-size MocorderLocation and updates
 * speed extremes and distance, and stop appends a 24-byte footer and closes the stream. decode
 * measures the header, derives the point count from the file length, loads the footer and returns
 * a record whose points are read on demand. seekTo and seekToNext leave the chosen index in
 * mLocationID, which seekToNext starts from and getCurrentDistance runs up to.
 */
package com.zenrimex.mocorder;

import android.location.Location;

import com.zenrimex.utils.HelperClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LocationRecord {
    // 文件头信息
    private FileOutputStream mFileOutputStream;         // 记录保存时的数据流
    public String mLocationProvider;                    // 定位服务提供者
    public String mLocationProviderVersion;             // 服务版本
    public int mCoorType;                               // 坐标系统
    public File mSaveFile;                              // 记录保存时的文件
    private long mStartTime;                            // 轨迹记录开始时间

    // 文件尾信息
    private float mMaxSpeed = 0;                        // 记录保存时的最大速
    /**
     * Starts high so the first saved speed replaces it; a record with no points stores 240 as its
     * minimum and 0 as its maximum.
     */
    private float mMinSpeed = 240;                      // 记录保存时的最小速
    /**
     * Sum in meters, since Location.distanceTo returns meters, of the steps between consecutive
     * saved points.
     */
    private double mTripDistance = 0;                   // 本次轨迹距离
    private long mEndTime;                              // 轨迹记录结束时间

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Holds the last saved point's coordinates; it is null until the first saveLocation, which
     * therefore adds no distance.
     */
    private Location mPreLocation;                      // 用来计算距离的上一地点

    // 播放数据
    private RandomAccessFile mFile;                     // 记录播放时的数据流

    private long mLocationCount;                        // 定位点数量
    private long mLocationID = 0;                       // 当前定位点的ID位置
    private int mRecordVersion;                         // 保存时程序的版本
    /**
     * After decode this is the byte length of the point data only; during decode it first holds
     * the whole file length.
     */
    private long mBodySize;                             // 定位数据长度
    private long mHeaderSize;                           // 文件头长度
    /**
     * Two floats, a double and a long: 4 + 4 + 8 + 8 = 24 bytes.
     */
    public final static int FOOTER_SIZE = 24;           // 文件尾长度

    public static int VERSION_CODE = 1;
    /**
     * start writes these four bytes first, and decode rejects a file whose first four bytes
     * differ.
     */
    public static byte MAGIC_CODE0 =(byte) 0x28;
    public static byte MAGIC_CODE1 =(byte) 0xE3;
    public static byte MAGIC_CODE2=(byte) 0x7A;
    public static byte MAGIC_CODE3 =(byte) 0xC6;

    /***************************************************
     *             获取最大速度 - 保存时可读
     ***************************************************/
    public float getMaxSpeed() {
        return mMaxSpeed;
    }

    /***************************************************
     *             获取最小速度 - 保存时可读
     ***************************************************/
    public float getMinSpeed() {
        return mMinSpeed;
    }

    /***************************************************
     *             获取行程距离 - 保存时可读
     ***************************************************/
    public double getTripDistance() {
        return mTripDistance;
    }

    /***************************************************
     *             获取终止时间 - 保存时可读
     ***************************************************/
    public long getEndTime() {
        return mEndTime;
    }

    public long getLocationCount()
    {
        return mLocationCount;
    }

    //////////////////////////////////////////////////////////////////
    ///////          LocationRecord 构造函数             /////////////
    //////////////////////////////////////////////////////////////////

    public LocationRecord()
    {

    }

    /**
     * 构造函数
     *
     * @ saveFile 记录要保存到的文件
     * @ locProvider 数据来源
     * @ locProviderVer 数据来源服务的版本
     */
    public LocationRecord(File saveFile, String locProvider, String locProviderVer, int coorType) {
        mSaveFile = saveFile;
        mLocationProvider = locProvider;
        mLocationProviderVersion = locProviderVer;
        mCoorType = coorType;
    }

    //////////////////////////////////////////////////////////////////
    ///////             开始记录轨迹信息                 /////////////
    //////////////////////////////////////////////////////////////////
    public void start() throws IOException {
        // Must run before saveLocation and stop, which write to the stream opened here; this time
        // is stored in the header and is the base that seekTo offsets count from.
        mStartTime = System.currentTimeMillis();

        // 打开文件准备写入数据
        mFileOutputStream = new FileOutputStream(mSaveFile);

        // 写入文件幻数以标识文件类型
        byte[] magickCode = { MAGIC_CODE0, MAGIC_CODE1, MAGIC_CODE2, MAGIC_CODE3 };
        mFileOutputStream.write(magickCode, 0, 4);

        // 写入程序版本信息
        HelperClass.writeIntToStream(mFileOutputStream, VERSION_CODE);

        // 写入数据产生时的产品类型
        HelperClass.writeStringToStream(mFileOutputStream, mLocationProvider);

        // 写入当前产品版本号
        HelperClass.writeStringToStream(mFileOutputStream, mLocationProviderVersion);

        // 写入数据产生时所用的坐标系
        HelperClass.writeIntToStream(mFileOutputStream, mCoorType);

        // 写入记录开始时间
        HelperClass.writeLongToStream(mFileOutputStream, mStartTime);
    }


    //////////////////////////////////////////////////////////////////
    ///////            保存定位点数据                    /////////////
    //////////////////////////////////////////////////////////////////
    /**
     * 保存定位点数据
     *
     * @Location 需要保存的数据
     *
     */
    public void saveLocation(MocorderLocation loc) throws IOException {
        // 统计历史最值
        if (loc.mSpeed > mMaxSpeed) {
            // Example: speeds 3, 7, 5 leave the maximum at 7 and the minimum at 3.
            mMaxSpeed = loc.mSpeed;
        }
        if (loc.mSpeed < mMinSpeed) {
            mMinSpeed = loc.mSpeed;
        }

        // 统计总长度
        if (mPreLocation != null) {
            Location curLocation = new Location("cur");
            curLocation.setLatitude(loc.mLatitude);
            curLocation.setLongitude(loc.mLongitude);
            float distance = mPreLocation.distanceTo(curLocation);
            // Only positive steps are added, so a repeated fix at the same place adds nothing; for
            // points A, B, C the total is AB + BC.
            if (distance > 0) {
                mTripDistance += distance;
            }
        } else {
            mPreLocation = new Location("pre");
        }
        // The current point becomes the start of the next step, on the first call as well as on
        // later ones.
        mPreLocation.setLatitude(loc.mLatitude);
        mPreLocation.setLongitude(loc.mLongitude);

        // decode assumes each point written here takes MocorderLocation.SIZE bytes.
        loc.saveToStream(mFileOutputStream);
    }

    //////////////////////////////////////////////////////////////////
    ///////           程序结束时保存路径信息              ///////////////
    //////////////////////////////////////////////////////////////////
    public void stop() throws IOException {
        // The end time comes from the clock at stop, not from the last point.
        mEndTime = System.currentTimeMillis();

        try {
            // 最大速度
            HelperClass.writeFloatToStream(mFileOutputStream, mMaxSpeed);

            // 最小速度
            HelperClass.writeFloatToStream(mFileOutputStream, mMinSpeed);

            // 本段轨迹距离
            HelperClass.writeDoubleToStream(mFileOutputStream, mTripDistance);

            // 记录结束时间
            HelperClass.writeLongToStream(mFileOutputStream, mEndTime);
        } finally {
            // After close, no more points can be saved to this record. It is closed even when a
            // footer write fails, e.g. on a full disk.
            mFileOutputStream.close();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    //////////                 播放轨迹时的程序                    ////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    public static LocationRecord decode(File recFile) throws IOException {
        // Built with the empty constructor, so mFileOutputStream stays null and this record is
        // only for reading.
        LocationRecord locRecord = new LocationRecord();

        locRecord.mBodySize = recFile.length();

        // A file shorter than the magic bytes plus the footer gives null without being opened.
        // Wrong magic bytes and a body that is not a whole number of points also give null, while
        // an unreadable header throws.
        if (locRecord.mBodySize < 4 + FOOTER_SIZE) {
            return null;
        }

        locRecord.mFile = new RandomAccessFile(recFile, "r");
        // A header that cannot be read, e.g. cut off, closes the file before the error goes on.
        try {
            locRecord.mHeaderSize = 0;

            // 检查文件幻数是否正确
            byte[] byMagicCode = new byte[4];
            locRecord.mFile.read(byMagicCode, 0, 4);
            boolean bMagicCodeCorrect = false;
            if ((byMagicCode[0] == MAGIC_CODE0)
                    && (byMagicCode[1] == MAGIC_CODE1)
                    && (byMagicCode[2] == MAGIC_CODE2)
                    && (byMagicCode[3] == MAGIC_CODE3)) {
                bMagicCodeCorrect = true;
            }

            if (!bMagicCodeCorrect) {
                locRecord.mFile.close();
                return null;
            }
            // mHeaderSize sums what was read: 4 magic, 4 version, both strings, 4 coordinate type
            // and 8 start time.
            locRecord.mHeaderSize += 4;


            // 读取版本信息
            locRecord.mRecordVersion = locRecord.mFile.readInt();
            locRecord.mHeaderSize += 4;

            // 读取产品类型
            Object[] strResult = HelperClass.readStringFromRandomAccessFile(locRecord.mFile);
            // Element 0 is taken as the number of bytes the string occupied in the file, element 1
            // as the string itself.
            locRecord.mHeaderSize += ((int) strResult[0]);
            locRecord.mLocationProvider = (String) strResult[1];

            // 读取当前版本
            strResult = HelperClass.readStringFromRandomAccessFile(locRecord.mFile);
            locRecord.mHeaderSize += ((int) strResult[0]);
            locRecord.mLocationProviderVersion = (String) strResult[1];

            // 读取数据产生时所用的坐标系
            locRecord.mCoorType = locRecord.mFile.readInt();
            locRecord.mHeaderSize += 4;

            // 读取开始时间
            locRecord.mStartTime = locRecord.mFile.readLong();
            locRecord.mHeaderSize += 8;
        } catch (IOException e) {
            locRecord.mFile.close();
            throw e;
        }

        // 计算定位点个数（每个定位点占48字节）
        locRecord.mBodySize -= (FOOTER_SIZE + locRecord.mHeaderSize);
        // Example: if a point took 48 bytes, a 1000-byte file with a 64-byte header leaves 1000 -
        // 24 - 64 = 912 bytes, which is 19 points; 920 bytes would leave a remainder and give
        // null.
        if (locRecord.mBodySize % MocorderLocation.SIZE != 0) {
            locRecord.mFile.close();
            return null;
        }
        locRecord.mLocationCount = locRecord.mBodySize / MocorderLocation.SIZE;

        // 跳到文件尾以读取附加信息
        locRecord.mFile.seek(locRecord.mHeaderSize + locRecord.mBodySize );

        locRecord.mMaxSpeed = locRecord.mFile.readFloat();
        locRecord.mMinSpeed = locRecord.mFile.readFloat();
        locRecord.mTripDistance = locRecord.mFile.readDouble();
        locRecord.mEndTime = locRecord.mFile.readLong();

        locRecord.mLocationID = 0;

        return locRecord;
    }

    /**
     * Closes the file that decode opened; the record cannot be read after this.
     */
    public void close() throws IOException {
        // mFile is null for a record built for writing, so close then does nothing.
        if (mFile != null) {
            mFile.close();
        }
    }

    public MocorderLocation getLocationById(long id) throws IOException {

        // Valid ids run from 0 to count - 1; any larger id returns null without reading.
        if (id >= mLocationCount){
            return null;
        }
        // Example: with a 64-byte header and 48-byte points, id 2 starts at 64 + 2 × 48 = 160.
        long fPos = mHeaderSize + MocorderLocation.SIZE * id;
        mFile.seek(fPos);

        byte[] byteArray = new byte[MocorderLocation.SIZE];
        mFile.read(byteArray,0, MocorderLocation.SIZE);

        return MocorderLocation.fromByteArray(byteArray);
    }

    public MocorderLocation getStartPoint() throws IOException {
        // A record with no points returns null here, as getEndPoint does.
        if (mLocationCount == 0) {
            return null;
        }

        long fPos = mHeaderSize;

        mFile.seek(fPos);
        byte[] byteArray = new byte[MocorderLocation.SIZE];
        mFile.read(byteArray,0, MocorderLocation.SIZE);

        return MocorderLocation.fromByteArray(byteArray);
    }

    public MocorderLocation getEndPoint() throws IOException {
        if (mLocationCount == 0) {
            return null;
        }

        long fPos = mHeaderSize + MocorderLocation.SIZE * (mLocationCount - 1);

        mFile.seek(fPos);
        byte[] byteArray = new byte[MocorderLocation.SIZE];
        mFile.read(byteArray,0, MocorderLocation.SIZE);

        return MocorderLocation.fromByteArray(byteArray);
    }

    //////////////////////////////////////////////////////////////////////////////////
    //////////                      Seek 到指定位置                ////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    public MocorderLocation seekTo(long position) {

        // Starting at Long.MAX_VALUE lets the first readable point be taken as the first
        // candidate.
        long lClosestTime = Long.MAX_VALUE;
        // 返回值
        MocorderLocation correctLoc = null;

        // Every point is read from the file on each call. With no points the result is null and
        // mLocationID is unchanged.
        for (long i = 0; i< mLocationCount; i++){
            try {
                MocorderLocation loc = getLocationById(i);
                // position is an offset from mStartTime in the same unit as mTime, and the point
                // whose time is nearest to start time plus offset wins; because the test is a
                // strict <, a tie keeps the lower id.
                long span = Math.abs(loc.mTime - (mStartTime + position));
                if (span < lClosestTime){
                    lClosestTime = span;
                    correctLoc = loc;
                    mLocationID = i;
                }
            } catch (IOException e) {
                // A point that cannot be read is logged and skipped, and the search goes on with
                // the next one.
                e.printStackTrace();
            }
        }

        return correctLoc;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //////////      Seek 到指定位置的下一点（比之前的id大，但时间最近）         /////////////
    //////////////////////////////////////////////////////////////////////////////////
    public MocorderLocation seekToNext(long position) {

        long lClosestTime = Long.MAX_VALUE;

        MocorderLocation correctLoc = null;

        // The search begins at the last chosen index, so the result never goes back: after seekTo
        // picks point 5, a time matching point 3 still yields point 5 or a later one.
        for (long i = mLocationID; i< mLocationCount; i++){
            try {
                MocorderLocation loc = getLocationById(i);
                long span = Math.abs(loc.mTime - (mStartTime + position));
                if (span < lClosestTime){
                    lClosestTime = span;
                    correctLoc = loc;
                    mLocationID = i;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return correctLoc;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //////////                  获取当前总长度                ////////////////////
    //////////////////////////////////////////////////////////////////////////////////
    public double getCurrentDistance()
    {
        double distance = 0;

        // With fewer than two points, or the position still at point 0, there is no step to add,
        // so the result is 0.
        if ((this.mLocationCount <= 1) || (mLocationID < 1)){
            return distance;
        }

        try {

            Location locA = new Location("A");
            Location locB = new Location("B");
            MocorderLocation loc = getLocationById(0);
            locA.setLatitude(loc.mLatitude);
            locA.setLongitude(loc.mLongitude);

            // Recomputed from the file on every call by summing steps from point 0 up to and
            // including mLocationID, so position 3 adds steps 0-1, 1-2 and 2-3, each in meters.
            for (long i = 1; i<= mLocationID; i++){
                loc = getLocationById(i);
                locB.setLatitude(loc.mLatitude);
                locB.setLongitude(loc.mLongitude);
                double d = locA.distanceTo(locB);
                if (d >0){
                    distance += d;
                }
                locA.setLatitude(loc.mLatitude);
                locA.setLongitude(loc.mLongitude);
            }
        } catch (IOException e) {
            // A read error ends the sum early, and the distance so far is returned.
            e.printStackTrace();
        }

        return distance;
    }


}
