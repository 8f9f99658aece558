/*
 * Writes a track of locations to a binary file and reads it back with random access. To write, a
 * record made with the four-argument constructor runs start, then saveLocation once per fix, then
 * stop, all on one FileOutputStream. start writes the header, saveLocation adds fixed-size body
 * entries and keeps running speed and distance totals, and stop writes the footer. To read, decode
 * checks the header, works out the header length and the location count from the file size, reads
 * the footer and keeps a RandomAccessFile open for the getters and seek methods until close. The
 * seek methods store the matched index in mLocationID, which currentDistance uses as its end
 * point.
 */
package com.zenrimex.mocorder.core

import android.location.Location
import com.zenrimex.mocorder.core.utils.HelperClass
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

class LocationRecord() {
    var mSaveFile: File? = null
    /**
     * Byte length of the header, summed field by field in decode; body entries start at this
     * offset.
     */
    private var mHeaderSize: Long = 0
    /**
     * Reading handle opened by decode; every read method uses it, so they work only on a decoded
     * record.
     */
    private var mFile: RandomAccessFile? = null

    /**
     * Writing handle opened by start and closed by stop; saveLocation writes through it, so it
     * must be called between the two.
     */
    private var mFileOutputStream: FileOutputStream? = null

    private var mRecordVersion: Int = 0
    var mLocationProvider: String? = null
    var mLocationProviderVersion: String? = null
    var mCoorType: Int = 0

    /**
     * Index of the entry last chosen by seekTo or seekToNext; seekToNext starts from it and
     * currentDistance ends at it.
     */
    private var mLocationID: Long = 0
    /**
     * Previous fix seen by saveLocation, kept as one Location object whose coordinates are
     * overwritten on each call.
     */
    private var mPreLocation: Location? = null

    /**
     * In decode this first holds the file length, then is reduced to the byte length of the body
     * between header and footer.
     */
    private var mBodySize: Long = 0
    /**
     * Set only by decode; saving locations does not change it, so on a record that was only
     * written the reading methods find no entries.
     */
    var locationCount: Long = 0
        private set

    var startTime: Long = 0
        private set
    var endTime: Long = 0
        private set

    var maxSpeed: Float = 0f
        private set
    /**
     * Starts high so that the first saved speed below it replaces it; a track whose speeds all
     * exceed it keeps this start value.
     */
    var minSpeed: Float = 240.0f
        private set
    var tripDistance: Double = 0.0
        private set

    constructor(saveFile: File?, locProvider: String?, locProviderVer: String?, coorType: Int) : this() {
        this.mSaveFile = saveFile
        mLocationProvider = locProvider
        this.mLocationProviderVersion = locProviderVer
        this.mCoorType = coorType
    }

    /**
     * Header order is four magic bytes, version, provider, provider version, coordinate type and
     * start time; decode reads the same order, so both must change together. Provider and provider
     * version must be non-null here or the !! throws.
     */
    @Throws(IOException::class)
    fun start() {
        // Stored in the header too; decode restores it, and seek offsets are measured from it.
        startTime = System.currentTimeMillis()

        // FileOutputStream truncates an existing file, so calling start again overwrites the
        // record.
        mFileOutputStream = FileOutputStream(mSaveFile)
        val magic = byteArrayOf(MAGIC_CODE0, MAGIC_CODE1, MAGIC_CODE2, MAGIC_CODE3)
        mFileOutputStream!!.write(magic, 0, 4)
        HelperClass.writeIntToStream(mFileOutputStream!!, VERSION_CODE)
        HelperClass.writeStringToStream(mFileOutputStream!!, mLocationProvider!!)
        HelperClass.writeStringToStream(mFileOutputStream!!, mLocationProviderVersion!!)
        HelperClass.writeIntToStream(mFileOutputStream!!, mCoorType)
        HelperClass.writeLongToStream(mFileOutputStream!!, startTime)
    }

    /**
     * Must follow start, because it writes to the stream opened there. It updates the speed
     * extremes, adds the straight-line distance from the previous fix and then appends the entry.
     */
    @Throws(IOException::class)
    fun saveLocation(loc: LocationEx) {

        if (loc.mSpeed > maxSpeed) {
            maxSpeed = loc.mSpeed
        }

        if (loc.mSpeed < minSpeed) {
            minSpeed = loc.mSpeed
        }

        // The first fix only seeds mPreLocation and adds no distance; for example, later fixes 10
        // m and then 15 m apart give a tripDistance of 25.
        if (mPreLocation != null) {
            val curPoint = Location("cur")
            curPoint.latitude = loc.mLatitude
            curPoint.longitude = loc.mLongitude

            val d = mPreLocation!!.distanceTo(curPoint)
            if (d > 0) {
                tripDistance += d.toDouble()
            }
        } else {
            mPreLocation = Location("pre")
        }

        // Stored after the distance step so that the next call measures from this fix.
        mPreLocation!!.latitude = loc.mLatitude
        mPreLocation!!.longitude = loc.mLongitude

        loc.saveToStream(mFileOutputStream)
    }

    /**
     * Writes the footer in the order decode reads it: max speed, min speed, distance and end time,
     * 4 + 4 + 8 + 8 bytes, which is FOOTER_SIZE.
     */
    @Throws(IOException::class)
    fun stop() {
        endTime = System.currentTimeMillis()

        // The stream is closed even when a footer write fails, e.g. on a full disk.
        try {
            HelperClass.writeFloatToStream(mFileOutputStream!!, maxSpeed)
            HelperClass.writeFloatToStream(mFileOutputStream!!, minSpeed)
            HelperClass.writeDoubleToStream(mFileOutputStream!!, tripDistance)
            HelperClass.writeLongToStream(mFileOutputStream!!, endTime)
        } finally {
            mFileOutputStream!!.close()
        }
    }

    // each stored location occupies 48 bytes
    @Throws(IOException::class)
    fun getLocationById(id: Long): LocationEx? {
        // The offset is the header length plus id whole entries; for example, with a SIZE of 48
        // and a 40-byte header, id 2 is read from byte 136. Ids at or past locationCount return
        // null.
        if (id >= locationCount) {
            return null
        }

        val pos = mHeaderSize + id * LocationEx.SIZE
        mFile!!.seek(pos)
        val byteBuffer = ByteArray(LocationEx.SIZE)
        mFile!!.read(byteBuffer, 0, LocationEx.SIZE)

        return LocationEx.fromByteArray(byteBuffer)
    }

    /**
     * Same read as getLocationById(0), since the first entry sits right after the header.
     */
    @Throws(IOException::class)
    fun getStartPoint(): LocationEx? {
        if (locationCount == 0L) {
            return null
        }

        val pos = mHeaderSize
        mFile!!.seek(pos)
        val byteBuffer = ByteArray(LocationEx.SIZE)
        mFile!!.read(byteBuffer, 0, LocationEx.SIZE)

        return LocationEx.fromByteArray(byteBuffer)
    }

    /**
     * Reads the last entry, at index locationCount - 1.
     */
    @Throws(IOException::class)
    fun getEndPoint(): LocationEx? {
        if (locationCount == 0L) {
            return null
        }

        val pos = mHeaderSize + (locationCount - 1) * LocationEx.SIZE
        mFile!!.seek(pos)
        val byteBuffer = ByteArray(LocationEx.SIZE)
        mFile!!.read(byteBuffer, 0, LocationEx.SIZE)

        return LocationEx.fromByteArray(byteBuffer)
    }

    /**
     * Closes the file that decode opened; the record cannot be read after this.
     */
    @Throws(IOException::class)
    fun close() {
        mFile?.close()
    }

    // locationId with least offset to specific sec
    fun seekTo(position: Long): LocationEx? {
        // Scans every entry for the time nearest to startTime + position, reading the whole body
        // on each call. On equal differences the earlier index wins because the test is strict.
        // The winner goes to mLocationID. An entry that fails to read is logged and skipped, and
        // with no entries the result is null.
        var minDiff = java.lang.Long.MAX_VALUE
        var rtn: LocationEx? = null

        for (i in 0 until locationCount) {
            try {
                val loc = getLocationById(i)
                // Example: startTime 1000 and position 500 target 1500; entries at 1400 and 1700
                // differ by 100 and 200, so the first one is kept.
                val diff = Math.abs(loc!!.mTime - (startTime + position))
                if (diff < minDiff) {
                    minDiff = diff
                    mLocationID = i
                    rtn = loc
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return rtn
    }

    // locationId with least offset to specific sec (iterate from currentId to end)
    fun seekToNext(position: Long): LocationEx? {
        // Like seekTo, but it starts at mLocationID, so entries before the last match are never
        // examined; calls with growing positions step forward, and an earlier target still yields
        // an entry at or after mLocationID.
        var minDiff = java.lang.Long.MAX_VALUE
        var rtn: LocationEx? = null

        for (i in mLocationID until locationCount) {
            try {
                val loc = getLocationById(i)
                val diff = Math.abs(loc!!.mTime - (startTime + position))
                if (diff < minDiff) {
                    minDiff = diff
                    mLocationID = i
                    rtn = loc
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return rtn
    }

    // with mLocationID as end of iterate point
    val currentDistance: Double
        get() {

            // Adds the straight-line legs from entry 0 up to mLocationID by rereading the file, so
            // the cost grows with the index. It stays 0 with fewer than two entries or when entry
            // 0 is selected; with mLocationID 2 it adds legs 0-1 and 1-2.
            var distance = 0.0
            if (locationCount > 1 && mLocationID >= 1) {
                try {

                    val a = Location("A")
                    val b = Location("B")

                    val firstPoint = getLocationById(0)
                    a.latitude = firstPoint!!.mLatitude
                    a.longitude = firstPoint.mLongitude

                    var i = 1L
                    while (i <= mLocationID) {
                        val p = getLocationById(i)
                        b.latitude = p!!.mLatitude
                        b.longitude = p.mLongitude

                        val d = a.distanceTo(b).toDouble()
                        if (d > 0) {
                            distance += d
                        }

                        // The current point becomes the start of the next leg.
                        a.latitude = p.mLatitude
                        a.longitude = p.mLongitude

                        i++
                    }

                    return distance

                } catch (e: IOException) {
                    // A failed read ends the loop, and the distance summed up to that point is
                    // returned.
                    e.printStackTrace()
                }

            }

            return distance
        }

    companion object {

        /**
         * Footer bytes: two floats, a double and a long, as written by stop.
         */
        const val FOOTER_SIZE = 24

        /**
         * start writes these four bytes first, and decode rejects a file whose first four bytes
         * differ.
         */
        var MAGIC_CODE0: Byte = 0x28
        var MAGIC_CODE1: Byte = 0xe3.toByte()
        var MAGIC_CODE2: Byte = 0x7a
        var MAGIC_CODE3: Byte = 0xc6.toByte()

        /**
         * Written by start; decode reads it into mRecordVersion without comparing it.
         */
        var VERSION_CODE = 1

        /**
         * Returns null for a file that is too short, has wrong magic bytes or has a body that is
         * not a whole number of entries, and closes the file in those cases. On success the
         * returned record keeps the file open until close is called.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decode(recFile: File): LocationRecord? {
            val rtn = LocationRecord()
            rtn.mBodySize = recFile.length()
            if (rtn.mBodySize < 28) {
                return null
            }

            rtn.mFile = RandomAccessFile(recFile, "r")

            // A header that cannot be read, e.g. cut off, closes the file before the error goes on.
            try {
                // The header length is counted as each field is read, because the two strings make
                // it vary.
                rtn.mHeaderSize = 0
                val magic = ByteArray(4)
                rtn.mFile!!.read(magic, 0, 4)
                if (magic[0] != MAGIC_CODE0 || magic[1] != MAGIC_CODE1 || magic[2] != MAGIC_CODE2 || magic[3] != MAGIC_CODE3) {
                    rtn.mFile!!.close()
                    return null
                }
                rtn.mHeaderSize += 4

                rtn.mRecordVersion = rtn.mFile!!.readInt()
                rtn.mHeaderSize += 4

                var s = HelperClass.readStringFromRandomAccessFile(rtn.mFile!!)
                // Slot 0 of the helper's result is added as the byte length the string took, and
                // slot 1 is the text; both casts must match what the helper returns.
                rtn.mHeaderSize += s[0] as Int
                rtn.mLocationProvider = s[1] as String?

                s = HelperClass.readStringFromRandomAccessFile(rtn.mFile!!)
                rtn.mHeaderSize += s[0] as Int
                rtn.mLocationProviderVersion = s[1] as String?

                rtn.mCoorType = rtn.mFile!!.readInt()
                rtn.mHeaderSize += 4

                rtn.startTime = rtn.mFile!!.readLong()
                rtn.mHeaderSize += 8
            } catch (e: IOException) {
                rtn.mFile!!.close()
                throw e
            }

            // Example: a 620-byte file with a 116-byte header leaves 620 - 24 - 116 = 480 body
            // bytes, which is 10 entries with a SIZE of 48; 490 bytes would return null.
            rtn.mBodySize -= FOOTER_SIZE + rtn.mHeaderSize
            if (rtn.mBodySize % LocationEx.SIZE != 0L) {
                rtn.mFile!!.close()
                return null
            }

            rtn.locationCount = rtn.mBodySize / LocationEx.SIZE
            // The footer starts right after the body, 24 bytes before the end of the file.
            rtn.mFile!!.seek(rtn.mHeaderSize + rtn.mBodySize)
            rtn.maxSpeed = rtn.mFile!!.readFloat()
            rtn.minSpeed = rtn.mFile!!.readFloat()
            rtn.tripDistance = rtn.mFile!!.readDouble()
            rtn.endTime = rtn.mFile!!.readLong()
            // Seeks begin from the first entry.
            rtn.mLocationID = 0

            return rtn
        }
    }

}
