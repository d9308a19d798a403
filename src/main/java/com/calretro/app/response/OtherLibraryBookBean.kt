/*
 * Pairs one OtherLibraryUser with a MutableList of BorrowCartBook entries whose contents can be
 * changed in place.
 */
package com.calretro.app.response

data class OtherLibraryBookBean(
    val user: OtherLibraryUser,
    val book: MutableList<BorrowCartBook>
)
