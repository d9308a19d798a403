/*
 * Resolves picked-image Uris to paths through two private steps that each swallow exceptions and
 * return null, so the caller only ever sees a path or null.
 */
package com.calretro.common.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * 图库返回的 Uri 对应的文件路径：file:// 直接取路径；content:// 先查媒体库的 DATA 列，
     * 查不到时把内容复制到缓存目录再返回该文件路径。无法解析时返回 null
     */
    fun getFilePathByUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        return when (uri.scheme) {
            // A Uri without a scheme is treated as a bare file path.
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> queryDataColumn(context, uri) ?: copyToCache(context, uri)
            else -> null
        }
    }

    private fun queryDataColumn(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                // Null when the provider lacks the column (index -1) or the cursor has no rows.
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }?.takeIf { it.isNotEmpty() && File(it).exists() }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            // The name comes from the current time, so each fallback copy gets its own file in
            // cacheDir unless two land in the same millisecond.
            val file = File(context.cacheDir, "pick_" + System.currentTimeMillis())
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { inStream -> FileOutputStream(file).use { inStream.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
