/*
 * Response holding a mutable list of QuestionItemInfo entries for display.
 */
package com.calretro.app.response

data class QuestionInfo (
        val data:MutableList<QuestionItemInfo>
):BaseResponse("","","")
