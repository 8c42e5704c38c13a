/*
 * Shows one shop item decoded from the JSON "data" extra: photo, name, description and the price
 * behind a yuan sign.
 */
package com.nortaza.rs_experience.a

import android.os.Bundle
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.shopInfo
import kotlinx.android.synthetic.main.activity_good_info.*
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class GoodInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_good_info)
        initTitle(this, "商品详情")
        // Without a "data" extra onCreate returns here and the views stay empty; unknown JSON keys
        // are skipped and missing fields take shopInfo's defaults.
        val item = Json { ignoreUnknownKeys = true }.decodeFromString<shopInfo>(intent.getStringExtra("data") ?: return)
        a_good_info_photo.setImageURI(item.imgUrl)
        a_good_info_name.text = item.name
        a_good_info_description.text = item.description
        a_good_info_price.text = "￥${item.price}"
    }
}
