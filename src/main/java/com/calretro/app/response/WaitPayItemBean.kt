/*
 * Plain value holder of six strings, listed inside WaitPayInfo.data.
 */
package com.calretro.app.response

data class WaitPayItemBean(val bookName:String, val bookCover:String, val title:String, val money:String, val sn:String, val note:String)
