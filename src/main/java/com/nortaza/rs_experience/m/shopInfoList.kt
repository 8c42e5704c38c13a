package com.nortaza.rs_experience.m

/** The answer of baby/app/shop_order. */
data class shopInfoList(val itemList: List<shopInfo> = listOf())
