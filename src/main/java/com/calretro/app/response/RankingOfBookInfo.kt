/*
 * Wraps a RankingOfBookDate as data in a BaseResponse built from three empty strings.
 */
package com.calretro.app.response

data class RankingOfBookInfo(val data:RankingOfBookDate):BaseResponse("", "", "") {
}
