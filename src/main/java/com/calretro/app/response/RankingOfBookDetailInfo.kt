/*
 * Holds one entry of RankingOfBookDate.list, with every field, index and num included, kept as a
 * String.
 */
package com.calretro.app.response

data class RankingOfBookDetailInfo(val index:String,val id:String,val name:String,val cover:String,val content:String,val num:String) {
}
