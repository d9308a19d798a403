/*
 * A page of EducationItemInfo summaries plus a more string, shaped like CommentListBean.
 */
package com.calretro.app.response

data class EducationData(val list: List<EducationItemInfo>, val more: String)
