/*
 * Serializable payment option; only isSelect is var, defaulting to false when omitted.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class PayInfo(
    val title:String,
    val content:String,
    val price:Int,
    var isSelect:Boolean = false
)
