/*
 * Holds a sum, a text and three ranking strings, and lets Android pass them through a Parcel,
 * written and read in one fixed order.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class IntegralLocalTitle(
    val sum: String,
    val text: String,
    val ranking: String,
    val rankingClass: String,
    val rankingSchool: String
): Parcelable{

    /**
     * Reads the strings in the order writeToParcel writes them; reordering only one side would
     * shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(sum)
            writeString(text)
            writeString(ranking)
            writeString(rankingClass)
            writeString(rankingSchool)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IntegralLocalTitle> =
            object : Parcelable.Creator<IntegralLocalTitle> {
                override fun createFromParcel(source: Parcel): IntegralLocalTitle {
                    return IntegralLocalTitle(source)
                }

                override fun newArray(size: Int): Array<IntegralLocalTitle?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
