/*
 * Payload with a single string field named cart, nothing else.
 */
package com.calretro.app.response

data class PublicData (
        val cart:String
)
