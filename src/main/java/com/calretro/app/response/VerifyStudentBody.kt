/*
 * Holds a student's cid, name and sex strings and makes them Parcelable. VerifyDataBody writes one
 * with writeParcelable, and the Parcel constructor rebuilds it.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class VerifyStudentBody(
    val cid: String,
    val name: String,
    val sex: String
) : Parcelable {
    /**
     * Must read cid, name and sex in the same order writeToParcel writes them, because Parcel
     * values are read back by position.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cid)
        dest.writeString(name)
        dest.writeString(sex)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyStudentBody> = object : Parcelable.Creator<VerifyStudentBody> {
            override fun createFromParcel(parcel: Parcel): VerifyStudentBody {
                return VerifyStudentBody(parcel)
            }

            override fun newArray(size: Int): Array<VerifyStudentBody?> {
                return arrayOfNulls(size)
            }
        }
    }

}
