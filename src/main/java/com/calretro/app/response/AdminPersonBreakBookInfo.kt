/*
 * Holds one book entry's id and name as plain strings.
 */
package com.calretro.app.response

data class AdminPersonBreakBookInfo(val id: String, val name: String)
