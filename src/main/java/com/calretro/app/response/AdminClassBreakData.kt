/*
 * Combines an AdminBreakDateInfo input with a list of AdminClassBreakBookInfo entries.
 */
package com.calretro.app.response

data class AdminClassBreakData(val input:AdminBreakDateInfo,val list:List<AdminClassBreakBookInfo>)
