/*
 * Holds dialog text plus show and action flags as strings, with a HomeSpecailDialogActionData
 * payload.
 */
package com.calretro.app.response

data class HomeSpecialDialogData(
    val show: String,
    val title: String,
    val content: String,
    val button: String,
    val action: String,
    val data: HomeSpecailDialogActionData
)
