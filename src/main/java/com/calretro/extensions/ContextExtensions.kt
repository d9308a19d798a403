/*
 * Context helpers for pixel sizes, colors, a file's MD5 hex string and storage paths; getPicFile
 * and getApkFile each put a pics or apks folder under the folder getAiduwaExternalFile picks.
 */
package com.calretro.extensions

import android.content.Context
import android.os.Environment
import android.support.v4.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

//dp转为px
fun Context.dp2px(dpValue: Float): Int =
        (dpValue * resources.displayMetrics.density + 0.5).toInt()
//获取屏幕的长、宽
fun Context.getScreenDimension(): IntArray =
        intArrayOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
//获取屏幕的宽度
fun Context.getScreenWidth(): Int = getScreenDimension()[0]
//获取dimen的设定宽度
fun Context.getDpDimension(dpValue: Int): Int = resources.getDimensionPixelSize(dpValue)
//获取颜色
fun Context.getColorRes(res: Int): Int = ContextCompat.getColor(this, res)
//获取file的MD5
fun Context.getFileMD5(file: File): String {
    // Non-files return an empty string, as read failures do below.
    if (!file.isFile) {
        return ""
    }
    val buffer = ByteArray(1024)
    val digest: MessageDigest
    try {
        digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { digestInputStream ->
            var len = digestInputStream.read(buffer, 0, 1024)
            while (len != -1) {
                // Only the len bytes read per 1024-byte chunk are digested.
                digest.update(buffer, 0, len)
                len = digestInputStream.read(buffer, 0, 1024)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
    // Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest starting
    // 0x0a yields 31 chars, padded back to 32.
    val bigInt = BigInteger(1, digest.digest())
    val resStr = bigInt.toString(16)
    // 补齐前导0，保证32位
    return resStr.padStart(32, '0')
}
//获取外部存储目录
fun Context.getAiduwaExternalFile(): File? {
    // Not mounted: removable storage uses filesDir, else the external files dir or filesDir;
    // mounted: getExternalFilesDir(null), which may be null.
    val externalFile = if (!"mounted".equals(Environment.getExternalStorageState())
    ) {
        if (Environment.isExternalStorageRemovable()) {
            filesDir
        } else {
            getExternalFilesDir(null) ?: filesDir
        }
    } else {
        getExternalFilesDir(null)
    }
    return externalFile
}

//获取根据名称获取图片存储路径
fun Context.getPicFile(picName: String): File {
    val picdic = File(getAiduwaExternalFile(), "pics")
    if (!picdic.exists()) {
        picdic.mkdir()
    }

    // Only the folder is created; the file itself is just a path.
    val picFile = File(picdic, picName)
    return picFile
}
//获取APK安装包的存储路径
fun Context.getApkFile(): File {

    val apkdic = File(getAiduwaExternalFile(), "apks")
    if (!apkdic.exists()) {
        apkdic.mkdir()
    }

    // Fixed name, so each call gives the same path.
    val apkFile = File(apkdic, "app.apk")
    return apkFile
}
