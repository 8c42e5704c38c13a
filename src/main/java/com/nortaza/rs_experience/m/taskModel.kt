package com.nortaza.rs_experience.m

/**
 * A task row: icon resource, text, progress text and an optional note.
 */
data class taskModel(val img: Int, val content: String, val progress: String, val note: String)
