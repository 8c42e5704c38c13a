/*
 * Pairs a phone string with a type string in one serializable value.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class CodeData(
    val phone: String,
    val type: String
)
