/*
 * Formatting helpers: decimal2Places renders its argument, not its receiver, to two decimals, e.g.
 * 3.14159 to "3.14"; toDateString gives a 24-hour date-time string.
 */
package com.calretro.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 保留两位小数
 */
fun Float.decimal2Places(decimal: Float): String = String.format(Locale.CHINESE, "%.2f", decimal)
/**
 * 时间转字符串
 */
fun Date.toDateString(): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    return dateFormat.format(this)
}
