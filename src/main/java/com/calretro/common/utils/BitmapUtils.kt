/*
 * Holds small helpers for a date code, for decoding an image file and for compressing a Bitmap
 * into a file.
 */
package com.calretro.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BitmapUtils {

    /**
     * 当天的日期码，如 "20240131"；服务端返回的 code 与它不同时提示升级
     */
    fun getDateCode(): String = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())

    /**
     * 读取图片文件；文件为空或无法解码时返回 null
     */
    fun getBitmapFormFile(file: File?): Bitmap? {
        // isFile is false for a missing path or a directory, so both return null without trying to
        // decode.
        if (file == null || !file.isFile) return null
        return BitmapFactory.decodeFile(file.absolutePath)
    }

    /**
     * 按 format、quality 把图片写入 file，返回文件路径；没有图片或写入失败返回 ""
     */
    fun save(bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int, file: File): String {
        if (bitmap == null) return ""
        return try {
            // use closes the stream even when compress throws; a missing parent directory makes
            // FileOutputStream throw, which ends in the catch.
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
