/*
 * Carries id, name and cover as non-null Strings, with no superclass and no default values.
 */
package com.calretro.app.response

data class RecommendBookBean(val id:String,val name:String,val cover:String) {
}
