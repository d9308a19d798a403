/*
 * Wraps the single uid string carried in HomeSpecialDialogData's data field.
 */
package com.calretro.app.response

data class HomeSpecailDialogActionData(val uid: String)
