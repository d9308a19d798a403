package com.calretro.app.response

/**
 *
 * 物在库所属用户实体
 */
data class OtherLibraryUser(
     val id: String,    //所属用户id
     val name: String,   //所属用户姓名
     val avatar: String,  //所属用户头像地址
     val center: String,  //中心名称
     val centerID:String  //中心id
 )
