/*
 * Parcelable pair of subject and content strings, written to and read back from a Parcel in that
 * order.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class ChargeNoteBean(val subject: String, val content: String) : Parcelable {
    /**
     * The read order must match writeToParcel; a null read from the parcel fails at !!.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subject)
        dest.writeString(content)
    }

    /**
     * Zero means the contents hold no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChargeNoteBean> = object : Parcelable.Creator<ChargeNoteBean> {
            override fun createFromParcel(source: Parcel): ChargeNoteBean = ChargeNoteBean(source)
            override fun newArray(size: Int): Array<ChargeNoteBean?> = arrayOfNulls(size)
        }
    }
}
