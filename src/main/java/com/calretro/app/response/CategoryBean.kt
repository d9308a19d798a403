/*
 * Describes one category by id and name, with values kept as one string such as "0|1".
 */
package com.calretro.app.response

data class CategoryBean(
    val id: String,//": "682",
    val name: String,//": "性别",
    val values: String,//": "0|1",
)
