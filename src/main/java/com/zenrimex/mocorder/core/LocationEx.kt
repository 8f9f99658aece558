/*
 * Holds one location sample that converts to and from a fixed 48-byte binary record through
 * HelperClass. saveToStream writes the fields in a set order, and fromByteArray reads them back by
 * byte offset, so both must match the layout noted above SIZE. The companion also defines
 * location-type and coordinate-system codes.
 */
package com.zenrimex.mocorder.core

import com.zenrimex.mocorder.core.utils.HelperClass
import java.io.IOException
import java.io.OutputStream

class LocationEx(
    var mTime: Long,
    @JvmField var mLatitude: Double,
    @JvmField var mLongitude: Double,
    var mAltitude: Double,
    var mSpeed: Float,
    var mRadius: Float,
    var mLocType: Int,
    var mOrientation: Float
) {
    @Throws(IOException::class)
    fun saveToStream(outputStream: OutputStream?) {
        // A null stream throws NullPointerException; the write order here fixes the offsets
        // fromByteArray reads.
        HelperClass.writeLongToStream(outputStream!!, mTime)
        HelperClass.writeIntToStream(outputStream, mLocType)
        HelperClass.writeFloatToStream(outputStream, mOrientation)
        HelperClass.writeDoubleToStream(outputStream, mLongitude)
        HelperClass.writeDoubleToStream(outputStream, mLatitude)
        HelperClass.writeDoubleToStream(outputStream, mAltitude)
        HelperClass.writeFloatToStream(outputStream, mRadius)
        HelperClass.writeFloatToStream(outputStream, mSpeed)
    }

    companion object {
        // Stream format: long mTime, int mLocType, float mOrientation,
        // double mLongitude, double mLatitude, double mAltitude, float mRadius, float mSpeed
        const val SIZE = 8 + 4 + 4 + (8 + 8 + 8) + 4 + 4

        @JvmStatic
        fun fromByteArray(byteArray: ByteArray): LocationEx? {
            // Any other length, such as a truncated record, returns null rather than reading out
            // of range.
            if (byteArray.size != SIZE)
                return null
            val time = HelperClass.byteArrayToLong(byteArray, 0)
            val locType = HelperClass.byteArrayToInt(byteArray, 8)
            val orientation = HelperClass.byteArrayToFloat(byteArray, 12)
            val longitude = HelperClass.byteArrayToDouble(byteArray, 16)
            val latitude = HelperClass.byteArrayToDouble(byteArray, 24)
            val altitude = HelperClass.byteArrayToDouble(byteArray, 32)

            val radius = HelperClass.byteArrayToFloat(byteArray, 40)
            val speed = HelperClass.byteArrayToFloat(byteArray, 44)

            // The constructor takes latitude before longitude, the reverse of the record order, so
            // the values are reordered here.
            return LocationEx(
                time,
                latitude,
                longitude,
                altitude,
                speed,
                radius,
                locType,
                orientation
            )
        }

        var LOCTYPE_GPS = 0
        var LOCTYPE_NETWORK = 1
        var LOCTYPE_ERROR = 2

        /**
         * 国测局坐标
         */
        var COORTYPE_GCJ02 = 0

        /**
         * 百度全球
         */
        var COORTYPE_BD09 = 1

        /**
         * 百度整合坐标体系
         */
        var COORTYPE_BD09LL = 2

        /**
         * WGS84
         */
        var COORTYPE_GPS = 3
    }
}
