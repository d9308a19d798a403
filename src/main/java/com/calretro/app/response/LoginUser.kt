/*
 * Holds a login's isIdentity string and a reassignable mobile number.
 */
package com.calretro.app.response

data class LoginUser(
    val isIdentity: String,
    var mobile: String
)
