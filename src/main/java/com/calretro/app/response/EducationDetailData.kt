/*
 * Detail body made of subject, author, date and num strings, plus a list of EducationDetailContent
 * blocks kept in list order.
 */
package com.calretro.app.response

data class EducationDetailData(val subject: String, val author: String, val date: String, val num: String,
                               val content: List<EducationDetailContent>)
