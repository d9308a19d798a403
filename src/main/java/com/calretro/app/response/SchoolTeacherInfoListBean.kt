/*
 * Carries the list of SchoolTeacherInfoItemBean entries that SchoolTeacherInfo holds as its data.
 */
package com.calretro.app.response

data class SchoolTeacherInfoListBean(val list: List<SchoolTeacherInfoItemBean>)
