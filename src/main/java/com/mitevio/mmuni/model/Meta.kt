/*
 * Gson-mapped paging metadata holding the number of the last page.
 */
package com.mitevio.mmuni.model

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("last_page")
    var last_page:Int
)
