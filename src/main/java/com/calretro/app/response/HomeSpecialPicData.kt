/*
 * Holds show, pic and action values, all kept as non-null strings.
 */
package com.calretro.app.response

data class HomeSpecialPicData(val show: String, val pic: String, val action: String)
