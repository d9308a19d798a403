/*
 * Makes a pair of strings Parcelable. writeToParcel writes text1, then text2, and the Parcel
 * constructor, used by CREATOR, reads them in that order.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class IntegralLocalTab(val text1: String, val text2: String) : Parcelable {
    /**
     * Reads must follow the write order, and each !! throws on a null string.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(text1)
        writeString(text2)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntegralLocalTab> = object : Parcelable.Creator<IntegralLocalTab> {
            override fun createFromParcel(source: Parcel): IntegralLocalTab = IntegralLocalTab(source)
            override fun newArray(size: Int): Array<IntegralLocalTab?> = arrayOfNulls(size)
        }
    }
}
