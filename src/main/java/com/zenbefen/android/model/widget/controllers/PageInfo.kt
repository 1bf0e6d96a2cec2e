/*
 * Holds a page id and the animation used to show that page, and implements Parcelable so it can
 * pass through a Parcel. writeToParcel writes the id and then the animation's enum name, and
 * CREATOR reads them back in that same order.
 */
package com.zenbefen.android.model.widget.controllers

import android.os.Parcel
import android.os.Parcelable

data class PageInfo(
    var pageId: Int = -1,
    var animationType: PageAppearanceAnimation = PageAppearanceAnimation.SLIDE_TO_TOP
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pageId)
        out.writeString(animationType.name)
    }

    companion object CREATOR : Parcelable.Creator<PageInfo> {
        override fun createFromParcel(parcel: Parcel): PageInfo {
            // A null string or a name unknown to PageAppearanceAnimation throws here.
            return PageInfo(
                parcel.readInt(),
                PageAppearanceAnimation.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
