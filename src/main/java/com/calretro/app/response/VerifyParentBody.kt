/*
 * Holds a parent's name, identity and mobile strings and makes them Parcelable, so Android can
 * write them to a Parcel and CREATOR can rebuild the object. VerifyDataBody restores its parent
 * list through this CREATOR.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class VerifyParentBody(
    val name: String,
    val identity: String,
    val mobile: String
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them. Changing either order would swap
     * the name, identity and mobile values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(identity)
        dest.writeString(mobile)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyParentBody> = object : Parcelable.Creator<VerifyParentBody> {
            override fun createFromParcel(parcel: Parcel): VerifyParentBody {
                return VerifyParentBody(parcel)
            }

            override fun newArray(size: Int): Array<VerifyParentBody?> {
                return arrayOfNulls(size)
            }
        }
    }

}
