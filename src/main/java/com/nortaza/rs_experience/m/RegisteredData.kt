/*
 * Bundles phone, code and password strings into one kotlinx-serializable value.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class RegisteredData(
    val phone: String,
    val code: String,
    val password: String
)
