/*
 * Response holding a mutable list of ProtocolItem entries; BaseResponse gets empty strings.
 */
package com.calretro.app.response

data class ProtocolInfo (
        val data:MutableList<ProtocolItem>
):BaseResponse("","","")
