/*
 * Serializable holder for a single required order string, with no other fields.
 */
package com.nortaza.rs_experience.m

import kotlinx.serialization.Serializable

@Serializable
data class ALiPayInfo (
    val orderStr:String,
)
