/*
 * Immutable value pairing an id string with a name string, compared field by field.
 */
package com.calretro.app.response

data class HomePrefectFamilyBean(val id:String,val name:String)
