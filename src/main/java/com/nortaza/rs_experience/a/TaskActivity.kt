/*
 * Shows a screen of daily, weekly and monthly reward tasks with a sign-in button and a monthly
 * score. The `tasks` list starts with placeholder sections and zero progress, and it feeds a
 * vertical list of sections, each holding its own inner list of task rows. After the views are set
 * up, `getTasks` posts to the welfare task endpoint, clears `tasks`, rebuilds one section per
 * server big type, fills in the sign-in state and score, and refreshes the outer adapter. A
 * successful `sign` marks the button as signed and calls `getTasks` again so the score and
 * progress reload.
 */
package com.nortaza.rs_experience.a

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.ruffian.library.widget.RTextView
import com.nortaza.rs_experience.BaseActivity
import com.nortaza.rs_experience.DialogCallback
import com.nortaza.rs_experience.R
import com.nortaza.rs_experience.m.RecycleItem
import com.nortaza.rs_experience.m.taskModel
import com.nortaza.rs_experience.m.tasksModel
import com.vondear.rxtool.RxTextTool
import com.vondear.rxtool.view.RxToast

class TaskActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCommon(this, R.layout.activity_task)
        initTitle(this, "每日福利任务", R.mipmap.a_task_title_right)

        // initView runs first so the outer adapter is attached before the asynchronous response
        // reaches the notifyDataSetChanged call in getTasks.
        initView()
        getTasks()
    }

    /**
     * Without the JvmName, this property's getter would compile to getTasks(), which clashes on
     * the JVM with the getTasks() function below.
     */
    @get:JvmName("getTasks_2")
    val tasks = mutableListOf(
            tasksModel("日常任务", mutableListOf(
                    RecycleItem(1, taskModel(R.mipmap.a_task_training, "今日训练1次", "当前进度0/1", "")),
                    RecycleItem(1, taskModel(R.mipmap.a_task_share, "今日分享1次", "当前进度0/1", "")),
                    RecycleItem(1, taskModel(R.mipmap.a_task_invitation, "今日邀请购买1人", "当前进度0/1", ""))
            )),
            tasksModel("周任务", mutableListOf(
                    RecycleItem(1, taskModel(R.mipmap.a_task_training, "每周至少完成5次训练", "当前进度0/5", "")),
                    RecycleItem(1, taskModel(R.mipmap.a_task_archives, "每周至少提交视力档案5次", "当前进度0/5", ""))
            )),
            tasksModel("月任务", mutableListOf(
                    RecycleItem(1, taskModel(R.mipmap.a_task_training, "每月至少完成训练21次 ", "当前进度0/21", "")),
                    RecycleItem(1, taskModel(R.mipmap.a_task_archives, "每月至少提交视力档案21次", "当前进度0/21", "")),
                    RecycleItem(2, taskModel(R.mipmap.a_task_invitation, "邀请购买用户20人", "当前进度0/20", "次月续费你训练我买单"))
            ))
    )

    /**
     * Response body for the task list: isSign picks the sign-in button state,
     * welfareTaskBigTypeList gives section titles and their order, and welfareTaskList is the flat
     * task list matched to sections by type.
     */
    data class WelfareList(val isSign: Boolean,
                           val totalAggregateScore: Int,
                           val welfareTaskBigTypeList: List<WelfareTaskBigTypeList>,
                           val welfareTaskList: List<WelfareTaskList>)

    data class WelfareTaskBigTypeList(val desc: String, val type: Int)

    /**
     * userNumber is the current count and welfareTaskNumber the target; together they form the
     * progress text, e.g. 3 and 5 give "当前进度 3/5".
     */
    data class WelfareTaskList(val desc: String,
                               val userNumber: Int,
                               val welfareTaskId: String,
                               val welfareTaskNumber: Int,
                               val type: Int)

    fun getTasks() {
        OkGo.post<WelfareList>("https://api.example/service/app/welfare_task")
                .execute(object : DialogCallback<WelfareList>(this@TaskActivity) {
                    override fun onSuccess(response: Response<WelfareList>?) {
                        // The list is cleared before the body is checked, so a null body leaves no
                        // sections when the adapter is refreshed below.
                        tasks.clear()
                        response?.body()?.apply {
                            if (isSign) {
                                findViewById<TextView>(R.id.a_task_sign).isClickable=false
                                findViewById<TextView>(R.id.a_task_sign).text="已签到"
                            }else{
                                findViewById<TextView>(R.id.a_task_sign).setOnClickListener {
                                    sign()
                                }
                            }
                            findViewById<RTextView>(R.id.a_task_integral).text = "本月总积分：${totalAggregateScore}分"
                            // one section per big type, in the server's big type order
                            val groups = welfareTaskList.groupBy { it.type }
                            welfareTaskBigTypeList.forEach { bigType ->
                                if (groups.containsKey(bigType.type)) {
                                    val list = mutableListOf<RecycleItem<taskModel>>()
                                    // The non-null assertion holds because containsKey was checked
                                    // just above.
                                    groups[bigType.type]!!.forEach { task ->
                                        if (task.desc.contains("邀请购买用户")) {
                                            list.add(RecycleItem(2, taskModel(getTaskIcon(task.desc), task.desc, "当前进度 ${task.userNumber}/${task.welfareTaskNumber}", "次月续费你训练我买单")))
                                        } else {
                                            list.add(RecycleItem(1, taskModel(getTaskIcon(task.desc), task.desc, "当前进度 ${task.userNumber}/${task.welfareTaskNumber}", "")))
                                        }
                                    }
                                    tasks.add(tasksModel(bigType.desc, list))
                                }
                            }
                        }
                        // If the adapter has not been set, the safe call skips the refresh.
                        findViewById<RecyclerView>(R.id.a_tasks).adapter?.notifyDataSetChanged()
                    }
                })
    }
    /**
     * Picks an icon by the first keyword found, in the order checked, so a title containing both
     * training and invitation keywords gets the training icon; a title with none of them also
     * falls back to the training icon.
     */
    fun getTaskIcon(title:String):Int{
        if (title.contains("训练")){
            return R.mipmap.a_task_training
        }else if (title.contains("分享")){
            return R.mipmap.a_task_share
        }else if (title.contains("邀请")){
            return R.mipmap.a_task_invitation
        }else if (title.contains("视力档案")){
            return R.mipmap.a_task_archives
        }else{
            return R.mipmap.a_task_training
        }
    }


    data class AggregateScore(val aggregateScore: Int)
    /**
     * Only the success callback is handled; the response body is not read, because the following
     * getTasks call reloads the score.
     */
    fun sign() {
        OkGo.post<AggregateScore>("https://api.example/service/app/sign_in")
            .execute(object : DialogCallback<AggregateScore>(this@TaskActivity) {
                override fun onSuccess(response: Response<AggregateScore>?) {
                    findViewById<TextView>(R.id.a_task_sign).isClickable=false
                    findViewById<TextView>(R.id.a_task_sign).text="已签到"
                    getTasks()
                    RxToast.showToast("签到成功")
                }
            })
    }

    private fun initView() {
        findViewById<View>(R.id.iv_right).setOnClickListener {
            val dialog = sureDialog(this)
            dialog.setTitle("积分说明")
            dialog.setSure("知道了")
            // Each style call applies to the segment appended just before it, so the rules text is
            // bold, the note prefix is bold red, and the last sentence is dark and drawn at 0.85
            // scale.
            RxTextTool.getBuilder("签到任务：5积分/任务\n每周任务：50积分/任务\n当月任务：100积分/任务\n")
                    .setBold()
                    .append("*注：").setBold().setForegroundColor(ContextCompat.getColor(this, R.color.red_f51444))
                    .append("积分兑换商城正在建设中，敬请期待！").setForegroundColor(ContextCompat.getColor(this, R.color.black33))
                    .setProportion(0.85f)
                    .into(dialog.findViewById<TextView>(R.id.tv_content))
            dialog.show()
        }
        // Opens the score exchange screen.
        findViewById<RTextView>(R.id.a_task_integral_exchange).setOnClickListener {
            startActivity(Intent(this, IntegralExChangeActivity::class.java))
        }
        val aTasks = findViewById<RecyclerView>(R.id.a_tasks)
        aTasks.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The outer adapter is built on the same `tasks` list that getTasks clears and refills.
        aTasks.adapter = object : BaseQuickAdapter<tasksModel<taskModel>, BaseViewHolder>(R.layout.tasks_layout, tasks) {
            override fun convert(helper: BaseViewHolder?, items: tasksModel<taskModel>?) {
                items?.let { items ->
                    helper?.apply {
                        setText(R.id.tasks_title, items.title)
                        getView<RecyclerView>(R.id.tasks_task).apply {
                            // Every bind of a section creates a fresh layout manager and inner
                            // adapter for that section's tasks.
                            layoutManager = LinearLayoutManager(this@TaskActivity, RecyclerView.VERTICAL, false)
                            // Item type 1 uses task_layout1 and type 2 uses task_layout2, matching
                            // the types set when RecycleItem entries are built.
                            adapter = object : BaseMultiItemQuickAdapter<RecycleItem<taskModel>, BaseViewHolder>(items.task) {
                                init {
                                    addItemType(1, R.layout.task_layout1)
                                    addItemType(2, R.layout.task_layout2)
                                }

                                override fun convert(helper: BaseViewHolder?, item: RecycleItem<taskModel>?) {
                                    item?.let { item ->
                                        item.task?.let { task ->
                                            helper?.apply {
                                                setText(R.id.task_content, task.content)
                                                setImageResource(R.id.task_img, task.img)
                                                setText(R.id.task_progress, task.progress)
                                                // A blank note leaves the note view with whatever
                                                // text its layout already has.
                                                if (!task.note.isBlank()) {
                                                    setText(R.id.task_note, task.note)
                                                }
                                                // Hides the divider under the last row of a section;
                                                // with three tasks, the row at position 2 loses its
                                                // line.
                                                if (layoutPosition == items.task.size - 1) {
                                                    setGone(R.id.task_line, false)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

    }
}
