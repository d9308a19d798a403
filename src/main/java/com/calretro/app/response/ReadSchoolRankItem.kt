/*
 * Holds one entry of ReadSchoolRankInfo.data, where backticks let the reserved word class name a
 * property.
 */
package com.calretro.app.response

data class ReadSchoolRankItem(val `class`:String,val num:String,val index:String) {
}
