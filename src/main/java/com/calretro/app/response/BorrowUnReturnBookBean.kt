/*
 * Holds one unreturned book's id, display name and cover string.
 */
package com.calretro.app.response

data class BorrowUnReturnBookBean(
    val id: String,//": "en5717",
    val name: String,//": "绘本名称",
    val cover: String,
)
