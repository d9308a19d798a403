/*
 * Has the same shape as CategoryListBean, but each list entry is a User.
 */
package com.calretro.app.response

data class CategoryUserListBean(
    val list: List<User>,
    val selected: String,//选中的item的id
)
