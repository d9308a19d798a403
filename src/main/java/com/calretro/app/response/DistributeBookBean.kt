/*
 * An id and code pair whose fields can both be reassigned after construction.
 */
package com.calretro.app.response

data class DistributeBookBean(var id: String, var code: String)
