/*
 * Value record for barcode lookup results with four required string fields.
 */
package com.calretro.app.response

data class BarcodeInfoData(
    val uid: String,
    val name: String,
    val avatar: String,
    val family: String
)
