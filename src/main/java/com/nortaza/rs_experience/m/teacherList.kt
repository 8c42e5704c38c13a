package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

/**
 * One tutoring teacher of the home data: WeChat id and QR code, and the customer service phone.
 */
@Serializable
data class teacherList(
    val name: String = "",
    val weChat: String = "",
    val weChatQrCodeUrl: String = "",
    val serviceTel: String? = null
)
