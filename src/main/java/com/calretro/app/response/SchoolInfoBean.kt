/*
 * Carries name, student, teacher and address, each as a non-null String with no default value.
 */
package com.calretro.app.response

data class SchoolInfoBean(val name:String,val student:String,val teacher:String,val address:String) {
}
