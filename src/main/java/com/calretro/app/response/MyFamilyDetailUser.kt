/*
 * Holds one user's profile details, every field, birthday included, kept as a non-null String.
 */
package com.calretro.app.response

data class MyFamilyDetailUser (
    val uid:String,
    val name:String,
    val avatar:String,
    val identity:String,
    val mobile:String,
    val teaher:String,
    val school:String,
    val identityDetail:String,
    val classs:String,
    val sex:String,
    val birthday:String
)
