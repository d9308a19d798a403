package com.calretro.app.response

/**
 * Compare sign as the text "0" or "1", not as a number.
 */
data class BorrowUnReturnActionBean(
    val sign: String,//": "0", //// 是否标记过 0-未标记 1-已标记
    val buy: String,//" ", //购买独家购买链接 空则表示无博主独家购买链接
)
