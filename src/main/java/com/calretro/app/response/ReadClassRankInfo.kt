/*
 * Wraps a list of ReadClassRankItemInfo entries as data in a BaseResponse built from three empty
 * strings.
 */
package com.calretro.app.response

data class ReadClassRankInfo(val data:List<ReadClassRankItemInfo>):BaseResponse("","","") {
}
