/*
 * Wraps a list of ReadSchoolRankItem entries as data in a BaseResponse built from three empty
 * strings.
 */
package com.calretro.app.response

data class ReadSchoolRankInfo(val data:List<ReadSchoolRankItem>):BaseResponse("","","") {
}
