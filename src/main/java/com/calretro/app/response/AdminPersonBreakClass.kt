/*
 * Pairs a list of CategoryBean entries with a separate selected string.
 */
package com.calretro.app.response

data class AdminPersonBreakClass(val list: List<CategoryBean>, val selected: String)
