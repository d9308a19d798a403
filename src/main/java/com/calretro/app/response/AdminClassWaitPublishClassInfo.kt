/*
 * Holds one class entry's id, name and num, all as strings.
 */
package com.calretro.app.response

data class AdminClassWaitPublishClassInfo(val id: String, val name: String, val num: String)
