/*
 * Carries a profile's identity, name, detail, sex, birthday and grade as strings, plus six
 * category entries; only class04 uses CategoryUserListBean.
 */
package com.calretro.app.response

data class ModifyVerifyInfoData(
    val identity: String,
    val name: String,
    val detail: String,
    val sex: String,
    val birthday: String,
    val class00: CategoryListBean,
    val class01: CategoryListBean,
    val class02: CategoryListBean,
    val class03: CategoryListBean,
    val class04: CategoryUserListBean,
    val class05: CategoryListBean,
    val grade: String
)
