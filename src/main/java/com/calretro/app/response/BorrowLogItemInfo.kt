package com.calretro.app.response

/**
 * Every field, including the numeric-looking state code, is typed as String.
 */
data class BorrowLogItemInfo(
    val id: String,//": "约会日志id",
    val date: String,//": "约会日期",
    val bookID: String,//": "绘本id",
    val bookName: String,//": "绘本名称",
    val bookCover: String,//": "绘本封面",
    val state: String,//": "1",//约会状态 0-待订单成交 1-预约成功 -1-取消 2-使用中 3-未归还 4-已完成 5-已评价
    val userName: String,//": "用户昵称",
    val userAvatar: String,
)
