/*
 * Makes IntegralLocalInfo Parcelable. writeToParcel writes name, then title, then the detail list.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order. Any field
 * change must be made in both places.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class IntegralLocalInfo(
    val name: String,
    val title: IntegralLocalTitle,
    val detail: List<IntegralLocalDetail>
) : Parcelable {
    /**
     * Reads in write order, and each !! throws if name or title comes back null. Details fill a
     * fresh ArrayList, which works because IntegralLocalDetail is Serializable.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readParcelable<IntegralLocalTitle>(IntegralLocalTitle::class.java.classLoader)!!,
        ArrayList<IntegralLocalDetail>().apply { source.readList(this as MutableList<Any?>, IntegralLocalDetail::class.java.classLoader) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeParcelable(title, 0)
        writeList(detail)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntegralLocalInfo> = object : Parcelable.Creator<IntegralLocalInfo> {
            override fun createFromParcel(source: Parcel): IntegralLocalInfo = IntegralLocalInfo(source)
            override fun newArray(size: Int): Array<IntegralLocalInfo?> = arrayOfNulls(size)
        }
    }
}
