package com.nortaza.rs_experience.m

/** A section of tasks under one title. */
data class tasksModel<T>(val title: String, val task: MutableList<RecycleItem<T>>)
