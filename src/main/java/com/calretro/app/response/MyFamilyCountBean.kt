/*
 * Holds child and parent strings and implements Parcelable so the pair can be written to a Parcel
 * and rebuilt from it.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class MyFamilyCountBean(
        val child: String,
        val parent: String
) : Parcelable {
    /**
     * Reads child first, then parent, matching the write order below; swapping either side would
     * swap the two values.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(child)
        writeString(parent)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyFamilyCountBean> = object : Parcelable.Creator<MyFamilyCountBean> {
            override fun createFromParcel(source: Parcel): MyFamilyCountBean = MyFamilyCountBean(source)
            override fun newArray(size: Int): Array<MyFamilyCountBean?> = arrayOfNulls(size)
        }
    }
}
