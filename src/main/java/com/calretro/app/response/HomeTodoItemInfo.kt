/*
 * One entry of HomeTodoInfoData's list, holding text, action, cid and sid strings.
 */
package com.calretro.app.response

data class HomeTodoItemInfo(val text:String,val action:String,val cid:String,val sid:String)
