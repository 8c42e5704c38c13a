/*
 * Bundles a phone, a password and app and device details into one serializable value.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class LoginData(
    val phone: String,
    val password: String,
    val systemVersion: String,
    val appDeviceId: String,
    val appOs: String,
    val appVersion: String
)
