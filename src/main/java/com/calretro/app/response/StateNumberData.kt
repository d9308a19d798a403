/*
 * Pairs a state string with an integer num, and StateNumber carries one of these as its data.
 */
package com.calretro.app.response

data class StateNumberData(val state: String,
                           val num: Int)
