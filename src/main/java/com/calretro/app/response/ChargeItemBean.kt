/*
 * Parcelable value holding the money and select strings, where select is mutable. Both fields are
 * written to and read from a Parcel in declaration order.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class ChargeItemBean(val money: String, var select: String) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes; a null string read from the parcel throws
     * at !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(money)
        dest.writeString(select)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChargeItemBean> = object : Parcelable.Creator<ChargeItemBean> {
            override fun createFromParcel(source: Parcel): ChargeItemBean = ChargeItemBean(source)
            // arrayOfNulls gives null slots for the caller to fill.
            override fun newArray(size: Int): Array<ChargeItemBean?> = arrayOfNulls(size)
        }
    }
}
