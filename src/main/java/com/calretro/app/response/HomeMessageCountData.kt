/*
 * Holds the notice and unSign values, both kept as strings.
 */
package com.calretro.app.response

data class HomeMessageCountData(val notice:String,val unSign:String)
