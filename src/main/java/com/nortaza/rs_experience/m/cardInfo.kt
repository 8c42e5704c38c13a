package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

/**
 * A club card of app/query_clubcard_info, prices in yuan; isSelect marks the card chosen on screen.
 */
@Serializable
data class cardInfo(
    val id: Int,
    val cardNameValue: String = "",
    val clubCardMoney: Int? = null,
    val totalPrices: Int? = null,
    var isSelect: Boolean = false
)
