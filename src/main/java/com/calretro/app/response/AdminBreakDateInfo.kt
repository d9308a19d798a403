/*
 * Holds two date strings, date1 and date2, with no ordering enforced between them.
 */
package com.calretro.app.response

data class AdminBreakDateInfo(val date1:String,val date2:String)
