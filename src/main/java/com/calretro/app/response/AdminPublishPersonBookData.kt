/*
 * Top level of the person-book payload: one classs string plus one AdminPublishPersonBookBean per
 * user.
 */
package com.calretro.app.response

data class AdminPublishPersonBookData(
    val classs: String,
    val list: List<AdminPublishPersonBookBean>
)
