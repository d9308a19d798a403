/*
 * One question item holding two plain strings, Q and A.
 */
package com.calretro.app.response

data class QuestionItemInfo (
        val Q:String,
        val A:String
)
