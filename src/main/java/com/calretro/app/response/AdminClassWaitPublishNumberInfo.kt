/*
 * Carries the nook and ok values as strings rather than numbers.
 */
package com.calretro.app.response

data class AdminClassWaitPublishNumberInfo(val nook: String, val ok: String)
