/*
 * Bundles a deposit string, user and student objects and four typed lists, and lets Android pack
 * them into a Parcel and rebuild them through CREATOR, so the whole object can move between
 * Android components.
 */
package com.calretro.app.response

import android.os.Parcel
import android.os.Parcelable

data class VerifyDataBody(
    var deposit: String,
    val user: VerifyUserBody,
    val student: VerifyStudentBody,
    var child: List<VerifyChildBody>,
    var parent: List<VerifyParentBody>,
    var note: List<ChargeNoteBean>,
    var recharge: List<ChargeItemBean>
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: one string, two nested
     * parcelables, then four lists. Reordering either side makes later reads consume the wrong
     * data.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable(VerifyUserBody::class.java.classLoader),
        source.readParcelable(VerifyStudentBody::class.java.classLoader),
        source.createTypedArrayList(VerifyChildBody.CREATOR),
        source.createTypedArrayList(VerifyParentBody.CREATOR),
        source.createTypedArrayList(ChargeNoteBean.CREATOR),
        source.createTypedArrayList(ChargeItemBean.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deposit)
        dest.writeParcelable(user,0)
        dest.writeParcelable(student,0)
        // Each list goes out with writeTypedList and comes back through createTypedArrayList with
        // that element type's CREATOR.
        dest.writeTypedList(child)
        dest.writeTypedList(parent)
        dest.writeTypedList(note)
        dest.writeTypedList(recharge)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VerifyDataBody> = object : Parcelable.Creator<VerifyDataBody> {
            override fun createFromParcel(parcel: Parcel): VerifyDataBody {
                return VerifyDataBody(parcel)
            }

            override fun newArray(size: Int): Array<VerifyDataBody?> {
                return arrayOfNulls(size)
            }
        }
    }

}
