/*
 * Pairs a book string with an array of reason strings.
 */
package com.calretro.app.response

data class AdminBookBrokenReasonBean(val book:String,val reason:Array<String>)
