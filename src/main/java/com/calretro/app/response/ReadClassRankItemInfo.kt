/*
 * Holds one entry of ReadClassRankInfo.data, with index and num kept as Strings rather than
 * numbers.
 */
package com.calretro.app.response

data class ReadClassRankItemInfo(val index:String,val id:String,val name:String,val avarar:String,val num:String) {
}
