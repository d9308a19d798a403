/*
 * Pairs a list of HomeUserInfo with a selected value kept as a String.
 */
package com.calretro.app.response

data class HomeUserList(val list: List<HomeUserInfo>, val selected: String)
