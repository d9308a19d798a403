/*
 * One book row; checked is the only mutable field and, as a constructor property, changes equals
 * and hashCode when toggled.
 */
package com.calretro.app.response

data class AdminPublishClassBookInfo(
    val bookID: String,
    val bookName: String,
    val num: String,
    val id: String,
    var checked: Boolean
)
