/*
 * Groups category entries with a separate selected string, both kept as given.
 */
package com.calretro.app.response

data class CategoryListBean(
    val list: List<CategoryBean>,
    val selected: String,//选中的item的id
)
