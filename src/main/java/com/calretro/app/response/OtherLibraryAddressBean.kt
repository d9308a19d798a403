/*
 * Declares its fields as var, so name, mobile and detail can be reassigned after construction.
 */
package com.calretro.app.response

data class OtherLibraryAddressBean(
    var name: String,
    var mobile: String,
    var detail: String
)
