/*
 * Encodes and decodes big-endian ints, longs, floats, doubles and length-prefixed strings on byte
 * streams, alongside helpers for compass text, camera preview rotation, time and distance text,
 * and a blinking view. Every writer goes through intToByteArray or longToByteArray and every
 * InputStream reader through byteArrayToInt or byteArrayToLong, so both sides put the most
 * significant byte first. Values carry no type markers and must be read back in the order and
 * types they were written.
 */
package com.zenrimex.mocorder.core.utils

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.Surface
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.zenrimex.mocorder.core.R
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat

object HelperClass {

    /**
     * Big-endian 4-byte result. byteCount is the bytes needed plus room for a sign bit; unwritten
     * leading bytes carry the sign, 0 or 0xFF. For 300, numberOfLeadingZeros is 23, so (40-23)/8 =
     * 2 bytes: [0, 0, 0x01, 0x2C]; -1 gives [0xFF, 0xFF, 0xFF, 0xFF].
     */
    fun intToByteArray(integer: Int): ByteArray{
        val integerValue = if (integer < 0) integer.inv() else integer
        val byteCount = (40-Integer.numberOfLeadingZeros(integerValue))/8

        val ret_array = ByteArray(4) { if (integer < 0) -1 else 0 }

        for (i in 0 until byteCount){
            ret_array[3-i] = (integer ushr i*8).toByte()
        }
        return ret_array
    }

    /**
     * Same scheme as intToByteArray over 8 bytes, with 72 = 64 + 8: 300L has 55 leading zeros, so
     * (72-55)/8 = 2 low bytes are written, and 0 still writes one zero byte.
     */
    fun longToByteArray(integer: Long): ByteArray{
        val integerValue = if (integer < 0) integer.inv() else integer
        val byteCount = (72-java.lang.Long.numberOfLeadingZeros(integerValue))/8

        val ret_array = ByteArray(8) { if (integer < 0) -1 else 0 }

        for (i in 0 until byteCount){
            ret_array[7-i] = (integer ushr i*8).toByte()
        }
        return ret_array
    }

    @JvmStatic
    fun writeStringToStream(outputStream: OutputStream, str: String) {
        // Java's UTF-16 encoder starts with a 2-byte byte-order mark, which the length prefix
        // counts: "ab" is written as length 6 followed by 6 bytes.
        val byteArray: ByteArray = str.toByteArray(StandardCharsets.UTF_16)
        val nameLength = byteArray.size
        writeIntToStream(outputStream, nameLength)
        outputStream.write(byteArray, 0, nameLength)
    }

    @JvmStatic
    fun writeIntToStream(outputStream: OutputStream, integer: Int) {
        val byteArray: ByteArray = intToByteArray(integer)
        outputStream.write(byteArray,0,4)
    }

    @JvmStatic
    fun writeFloatToStream(outputStream: OutputStream, f: Float) {
        val byteArray: ByteArray = intToByteArray(f.toBits())
        outputStream.write(byteArray,0,4)
    }

    @JvmStatic
    fun writeDoubleToStream(outputStream: OutputStream, d: Double) {
        val byteArray: ByteArray = longToByteArray(d.toBits())
        outputStream.write(byteArray,0,8)
    }

    @JvmStatic
    fun writeLongToStream(outputStream: OutputStream, l: Long) {
        val byteArray: ByteArray = longToByteArray(l)
        outputStream.write(byteArray,0,8)
    }

    /**
     * Index 0 holds the bytes consumed, string length plus the 4-byte prefix, e.g. 10 for "ab";
     * index 1 holds the decoded String. A stream that ends early makes readFully throw
     * EOFException.
     */
    fun readStringFromStream(inputStream: InputStream): Array<Any?> {
        val strArr = arrayOfNulls<Any>(2)
        val nameLen = readIntFromStream(inputStream)
        strArr[0] = nameLen+4
        val byteArray =  ByteArray(nameLen)
        DataInputStream(inputStream).readFully(byteArray,0,nameLen)
        strArr[1] = String(byteArray, StandardCharsets.UTF_16)
        return strArr
    }


    /**
     * Same result layout as readStringFromStream, but the big-endian length comes from
     * RandomAccessFile.readInt and the bytes are decoded as UTF-8.
     */
    @JvmStatic
    fun readStringFromRandomAccessFile(file: RandomAccessFile): Array<Any?> {
        val strArr = arrayOfNulls<Any>(2)
        val nameLen = file.readInt()
        strArr[0] = nameLen+4
        val byteArray =  ByteArray(nameLen)
        file.readFully(byteArray,0,nameLen)
        strArr[1] = String(byteArray, StandardCharsets.UTF_8)
        return strArr
    }

    fun readIntFromStream(inputStream: InputStream): Int {
        val byteArray = ByteArray(4)
        // readFully loops until all 4 bytes arrive, where one InputStream.read may return fewer,
        // and throws EOFException if the stream ends first.
        DataInputStream(inputStream).readFully(byteArray,0,4)
        return byteArrayToInt(byteArray, 0)
    }

    fun readLongFromStream(inputStream: InputStream): Long {
        val byteArray = ByteArray(8)
        DataInputStream(inputStream).readFully(byteArray,0,8)
        return byteArrayToLong(byteArray, 0)
    }


    fun readFloatFromStream(inputStream: InputStream): Float {
        val byteArray = ByteArray(4)
        DataInputStream(inputStream).readFully(byteArray,0,4)
        return byteArrayToFloat(byteArray, 0)
    }

    fun readDoubleFromStream(inputStream: InputStream): Double {
        val byteArray = ByteArray(8)
        DataInputStream(inputStream).readFully(byteArray,0,8)
        return byteArrayToDouble(byteArray, 0)
    }

    @JvmStatic
    fun byteArrayToDouble(b: ByteArray, offset: Int): Double {
        return java.lang.Double.longBitsToDouble(byteArrayToLong(b, offset))
    }

    @JvmStatic
    fun byteArrayToFloat(b: ByteArray, offset: Int): Float {
        return java.lang.Float.intBitsToFloat(byteArrayToInt(b, offset))
    }

    @JvmStatic
    fun byteArrayToInt(b: ByteArray, offset: Int): Int {
        var value = 0
        for (i in 0 until 4) {
            val shift = (4 - 1 - i) * 8
            // Masking with 0xFF stops sign extension, so byte 0xFF adds 255 rather than -1; [0, 0,
            // 0x01, 0x2C] gives 256 + 44 = 300.
            value += (b[i + offset].toInt() and 0x000000FF) shl shift
        }
        return value
    }

    @JvmStatic
    fun byteArrayToLong(b: ByteArray, offset: Int): Long {
        var value = 0L
        for (i in 0 until 8) {
            val shift = (8 - 1 - i) * 8
            // Shifts run 56, 48, down to 0, and each masked byte fills its own bits, so the +=
            // acts like a bitwise or.
            value += (b[i + offset].toLong() and 0x00000000000000FFL) shl shift
        }
        return value
    }

    @JvmStatic
    fun degreeToOrientation(context: Context, degree: Float):String {
        var orientation = ""
        // Eight 45-degree sectors centred on the compass points; north covers both ends, so 350,
        // 10, -10 and 400 all give north, while NaN matches no test and returns an empty string.
        if (degree >= 337.5 || degree < 22.5) {
            orientation = context.getString(R.string.north)//北
        } else if (degree >= 22.5 && degree < 67.5) {
            orientation = context.getString(R.string.north_east)//东北
        } else if (degree >= 67.5 && degree < 112.5) {
            orientation = context.getString(R.string.east)//东
        } else if (degree >= 112.5 && degree < 157.5) {
            orientation = context.getString(R.string.south_east)//东南
        } else if (degree >= 157.5 && degree < 202.5) {
            orientation = context.getString(R.string.south)//南
        } else if (degree >= 202.5 && degree < 247.5) {
            orientation = context.getString(R.string.south_west)//西南
        } else if (degree >= 247.5 && degree < 292.5) {
            orientation = context.getString(R.string.west)//西
        } else if (degree >= 292.5 && degree < 337.5) {
            orientation = context.getString(R.string.north_west)//西北
        }
        return orientation
    }

    /**
     * 设置预览图clip的方向，即相机的角度
     * @param activity
     * @param cameraId
     * @param camera
     */
    @JvmStatic
    fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay
                .rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        // Front cameras add the display rotation and then mirror: sensor 270 at rotation 90 gives
        // (270+90)%360 = 0, then (360-0)%360 = 0; back cameras subtract it, so sensor 90 at
        // rotation 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    // 格式化时间（将毫秒转换为分钟）
    fun formatTime(time:Long,szHour:String,szMin:String):String{
        var time = time
        // Whole hours come off first, then whole minutes of the rest, and seconds are dropped:
        // 5430000 ms gives "1" + szHour + two spaces + "30" + szMin.
        val hour = (time/(1000*60*60)).toInt()
        time -= hour*(1000*60*60)
        val min = (time/(1000*60)).toInt()

        val str:String
        if (hour!=0){
            val strHour = String.format("%d",hour)
            val strMin = String .format("%d",min)
            str =strHour+szHour+"  "+strMin+szMin
        }
        else{
            val strMin = String .format("%d",min)
            str = strMin+szMin
        }
        return str
    }

    // 格式化时间（将毫秒转换为分钟）
    fun formatTime(time:Long):String{
        var time = time
        // Only seconds are padded to two digits, so 5430000 ms gives "1:30:30" and 65000 ms gives
        // "1:05".
        val df = DecimalFormat("00")
        val hour = (time/(1000*60*60)).toInt()
        time -= hour*(1000*60*60)
        val min = (time/(1000*60)).toInt()
        time -= min*(1000*60)
        val sec = (time/1000).toInt()

        val str:String
        if (hour!=0){
            val strHour = String.format("%d",hour)
            val strMin = String .format("%d",min)
            val strSec = df.format(sec)
            str = "$strHour:$strMin:$strSec"
        }
        else{
            val strMin = String .format("%d",min)
            val strSec = df.format(sec)
            str = "$strMin:$strSec"
        }
        return str
    }


    // 格式化距离（将米转换为公里）
    @JvmStatic
    fun formatDistance(distance:Double, km:String, m:String):String{
        val str:String
        // Below 1000 the value is truncated to whole metres, so 999.9 gives "999" + m; from 1000
        // up it shows kilometres to one decimal in the default locale, so 1234 gives "1.2" + km.
        if (distance<1000){
            str = distance.toInt().toString() + m
        }
        else{
            val strKilo = String.format("%.1f",distance.toFloat() / 1000)
            str = strKilo + km
        }
        return str
    }

    @JvmStatic
    fun setFlickerAnimation(imageView: ImageView) {
        // Fades the view out and in again, without end, until its animation is cleared.
        val animation = AlphaAnimation(1f, 0f)
        // Each pass lasts 500 ms, and REVERSE plays every second pass back from 0 to 1, so one
        // full blink takes 1 s.
        animation.duration = 500
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        imageView.startAnimation(animation)
    }

}
