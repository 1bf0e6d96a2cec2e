/*
 * Names three dashboard kinds; TILE maps to "TILE_TEMPLATE" both in Gson JSON and in
 * requestType(), while GROUP and PAGE use their own names.
 */
package com.zenbefen.android.model.enums

import com.google.gson.annotations.SerializedName

enum class DashBoardType {

    @SerializedName("TILE_TEMPLATE")
    TILE,

    GROUP,

    PAGE;

    fun requestType(): String {
        return when (this) {
            TILE -> "TILE_TEMPLATE"
            GROUP -> "GROUP"
            PAGE -> "PAGE"
        }
    }

}
