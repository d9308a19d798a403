/*
 * Groups a state string with a list of HomePrefectFamilyBean entries, both non-null.
 */
package com.calretro.app.response

data class HomePrefectFamilyData(val state: String, val list: List<HomePrefectFamilyBean>)
