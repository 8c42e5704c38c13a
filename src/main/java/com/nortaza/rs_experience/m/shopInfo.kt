package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

/**
 * A shop item; passed to GoodInfoActivity as JSON, so it is serializable.
 */
@Serializable
data class shopInfo(
    val imgUrl: String = "",
    val name: String = "",
    val description: String = "",
    val price: String = ""
)
