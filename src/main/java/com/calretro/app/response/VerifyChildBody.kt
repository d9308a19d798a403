/*
 * Makes a child's grade, name, sex and cid Parcelable so it can travel in an Intent or Bundle; the
 * Parcel constructor and writeToParcel must keep one field order.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class VerifyChildBody(val grade: String, val name: String, val sex: String, val cid: String) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them (grade, name, sex, cid).
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(grade)
        writeString(name)
        writeString(sex)
        writeString(cid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyChildBody> = object : Parcelable.Creator<VerifyChildBody> {
            override fun createFromParcel(source: Parcel): VerifyChildBody = VerifyChildBody(source)
            override fun newArray(size: Int): Array<VerifyChildBody?> = arrayOfNulls(size)
        }
    }
}
