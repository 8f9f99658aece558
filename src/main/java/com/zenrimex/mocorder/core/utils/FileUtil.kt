/*
 * Reports whether external storage is mounted and how much of it is free, formats byte counts as
 * B/K/M/G text, sums or deletes directory trees, and splits file names at their first dot. The two
 * shared DecimalFormat fields serve only formatFileSize. The recursive methods walk listFiles and
 * print any exception instead of rethrowing it.
 */
package com.zenrimex.mocorder.core.utils

import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import java.io.File
import java.text.DecimalFormat

object FileUtil {

    /**
     * Pattern "#0" prints no fraction digits, so sizes are rounded to whole units.
     */
    private val fileIntegerFormat = DecimalFormat("#0")

    /**
     * 转换文件大小,小数点后面一位
     */
    private val fileDecimalFormat = DecimalFormat("#0.#")

    fun isExternalMemoryAvailable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    //获取外存可用字节数
    @JvmStatic
    fun getAvailableExternalMemorySize(): Long {
        // Returns -1 when storage is not mounted, so callers must test for a negative result;
        // otherwise 1000 free blocks of 4096 bytes give 4096000.
        return if (isExternalMemoryAvailable()) {
            val path = Environment.getExternalStorageDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSize.toLong()
            val availableBlocks = stat.availableBlocks.toLong()
            availableBlocks * blockSize
        } else {
            -1
        }
    }


    @JvmStatic
    fun formatFileSize(size: Long, isInteger: Boolean): String {
        val df = if (isInteger) {
            fileIntegerFormat
        } else {
            fileDecimalFormat
        }
        val fileSizeStr: String
        // Zero and negative sizes fail the first test and fall into the K branch, so 0 gives "0K";
        // 1572864 with the decimal format gives "1.5M".
        if (size < 1024 && size > 0) {
            fileSizeStr = df.format(size.toDouble()) + "B"
        } else if (size < 1048576) {
            fileSizeStr = df.format(size.toDouble() / 1024) + "K"
        } else if (size < 1073741824) {
            fileSizeStr = df.format(size.toDouble() / 1048576) + "M"
        } else {
            fileSizeStr = df.format(size.toDouble() / 1073741824) + "G"
        }
        return fileSizeStr
    }

    @JvmStatic
    fun getFolderSize(file: File): Long {
        var size = 0L
        // If listing fails, for example on a plain file, the exception is caught and the total
        // reached so far is returned.
        try {
            val fileList = file.listFiles()
            for (i in fileList.indices) {
                // 如果下面还有文件
                size += if (fileList[i].isDirectory) {
                    getFolderSize(fileList[i])
                } else {
                    fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }



    fun deleteFolderFile(filePath: String?, deleteThisPath: Boolean) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                val file = File(filePath)
                // Children are always deleted, each with deleteThisPath true, before this path is
                // considered; a folder is then deleted only if it ended up empty.
                if (file.isDirectory) {// 如果下面还有文件
                    val files = file.listFiles()
                    for (i in files.indices) {
                        deleteFolderFile(files[i].absolutePath, true)
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory) {// 如果是文件，删除
                        file.delete()
                    } else if (file.listFiles().size == 0
                    ) {// 如果文件夹不存在文件，删除
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    @JvmStatic
    fun getFileNameWithoutSuffix(name: String): String {
        var fileName = name
        // The first dot splits the name, so "a.tar.gz" gives "a" here and "tar.gz" from
        // getFileNameSuffix; a name without a dot is returned whole.
        val index = fileName.indexOf(".")
        if (index!=-1){
            fileName = fileName.substring(0, index)
        }
        return fileName
    }

    @JvmStatic
    fun getFileNameSuffix(name:String):String{
        var suffix = ""
        val index = name.indexOf(".")
        if (index != -1){
            suffix = name.substring(index + 1)
        }
        return suffix
    }
}
