/*
 * Loads the course service offer each time the screen becomes visible and turns the reply into
 * price labels, a game picker and three buttons that open PayPackageActivity. Each button sends
 * type 2 plus a serviceType taken from a fixed position in curricularDiversificationList. The
 * labels are matched by each entry's type field instead, so the list order and the types must
 * agree. All listeners are attached inside the success callback, so nothing responds until a reply
 * arrives.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import kotlinx.android.synthetic.main.activity_service.*

class ServiceActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_service)
        initTitle(this, "课程多样化服务")
    }

    // Fetching here rather than in onCreate reloads prices every time the screen returns. Each
    // reply reassigns the listeners and resets the chosen game.
    override fun onStart() {
        super.onStart()
        getServiceData()
    }

    private fun getServiceData() {
        // The request is tagged with the activity so OkGo can cancel it by that tag.
        OkGo.post<ServiceData>("http://backend.example/appdata/app/curricular_diversification")
            .tag(this)
            .execute(object : DialogCallback<ServiceData>(this, true) {
                override fun onSuccess(response: Response<ServiceData>?) {
                    // A null response or body leaves every label and button untouched.
                    response?.let {
                        it.body()?.let { data ->
                            a_service_change_game_title.text =
                                StringBuilder().append("随机刷新精细目力训练")
                                    .append("(")
                                    .append(data.currentGame)
                                    .append(")")
                                    .toString()
                            // Entries whose type is not 1, 2 or 3 are ignored. If two entries
                            // share a type, the later one sets the label.
                            for (curricularDiversification in data.curricularDiversificationList) {
                                when (curricularDiversification.type) {
                                    1 -> {
                                        // price is a Float divided by 100, so a price of 1550
                                        // shows as 15.5 and 1000 shows as 10.0 between the two
                                        // words.
                                        a_service_change_game_price.text =
                                            StringBuilder()
                                                .append("每次")
                                                .append(curricularDiversification.price / 100)
                                                .append("元")
                                                .toString()
                                    }
                                    2 -> {
                                        a_service_select_game_price.text =
                                            StringBuilder()
                                                .append("每次指定")
                                                .append(curricularDiversification.price / 100)
                                                .append("元")
                                                .toString()
                                    }
                                    3 -> {
                                        a_service_custom_price.text =
                                            StringBuilder()
                                                .append("每次定制")
                                                .append(curricularDiversification.price / 100)
                                                .append("元")
                                                .toString()
                                    }
                                }
                            }
                            a_service_change_game.setOnClickListener {
                                val intent = Intent(this@ServiceActivity, PayPackageActivity::class.java)
                                intent.putExtra("type", 2)
                                // Sends the first entry's type, whichever entry actually filled
                                // the type 1 label.
                                intent.putExtra("serviceType", data.curricularDiversificationList[0].type)
                                startActivity(intent)
                            }

                            // Needs at least two entries in curricularDiversificationList. The
                            // game id comes from the name currently shown, set either by the
                            // picker or by the default below.
                            a_service_select_game.setOnClickListener {
                                val intent = Intent(this@ServiceActivity, PayPackageActivity::class.java)
                                intent.putExtra("type", 2)
                                intent.putExtra("serviceType", data.curricularDiversificationList[1].type)
                                // Nothing opens if no config has this name, which includes the
                                // empty text set when gameConfigList is empty. Duplicate names
                                // resolve to the earliest id.
                                val id = data.gameConfigList.firstOrNull {
                                    it.name == a_service_select_game_content.text.toString()
                                }?.id ?: return@setOnClickListener
                                intent.putExtra("gameId", id)
                                startActivity(intent)
                            }

                            a_service_custom.setOnClickListener {
                                val intent = Intent(this@ServiceActivity, PayPackageActivity::class.java)
                                intent.putExtra("type", 2)
                                // Needs a third entry in curricularDiversificationList.
                                intent.putExtra("serviceType", data.curricularDiversificationList[2].type)
                                startActivity(intent)
                            }

                            // Defaults the choice to the first game, or to empty text when there
                            // are none. This overwrites any earlier pick on each reload.
                            a_service_select_game_content.text = data.gameConfigList.firstOrNull()?.name ?: ""

                            a_service_select_game_content.setOnClickListener {
                                // The picker lists names in gameConfigList order, so options1 is a
                                // direct index back into that list. options2, options3 and v go
                                // unused because only one level is set.
                                val pvOptions =
                                    OptionsPickerBuilder(this@ServiceActivity, OnOptionsSelectListener { options1, options2, options3, v ->
                                        // 返回的分别是三个级别的选中位置
                                        a_service_select_game_content.text = data.gameConfigList[options1].name
                                    })
                                        .setTitleText("选择游戏")
                                        .setLabels("", "", "")
                                        .isDialog(true)
                                        .build<String?>()

                                // The picker is built again on every tap, so it always shows the
                                // latest reply's list.
                                pvOptions.setPicker(data.gameConfigList.map { it.name })
                                pvOptions.show()
                            }
                        }
                    }
                }
            })
    }

    // Shape of the response body. currentGame is shown in brackets in the first service's title.
    data class ServiceData(
        val currentGame: String,
        val curricularDiversificationList: List<CurricularDiversification>,
        val gameConfigList: List<GameConfig>
    )

    // id is passed on as gameId. name is what the picker shows and what the select button matches
    // against.
    data class GameConfig(
        val id: String,
        val name: String
    )

    // type links an entry to its label (1 change-game, 2 select-game, 3 custom) and is forwarded
    // as serviceType. name is not read here.
    data class CurricularDiversification(
        val name: String,
        val price: Float,
        val type: Int
    )
}
