/*
 * Immutable record of a mobile number, name and identity value that can be passed between Android
 * components as a Parcel.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class VerifyUserBody(val mobile: String, val name: String, val identity: String):Parcelable{
    /**
     * Reads the three strings in the same order writeToParcel writes them; changing either order
     * scrambles the fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents()= 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(mobile)
        writeString(name)
        writeString(identity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyUserBody> = object : Parcelable.Creator<VerifyUserBody> {
            override fun createFromParcel(source: Parcel): VerifyUserBody = VerifyUserBody(source)
            override fun newArray(size: Int): Array<VerifyUserBody?> = arrayOfNulls(size)
        }
    }
}
