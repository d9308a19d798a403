/*
 * Groups a family id, its member list and the child/parent counts.
 */
package com.calretro.app.response

data class MyFamilyData(
        val familyID: String,
        val list: List<MyFamilyDetailUser>,
        val num: MyFamilyCountBean
)
