/*
 * Pairs a CategoryListBean held in classs with its list of RankingOfBookDetailInfo entries.
 */
package com.calretro.app.response

data class RankingOfBookDate(val classs:CategoryListBean,val list:List<RankingOfBookDetailInfo>) {
}
