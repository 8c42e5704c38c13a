/*
 * Builds a three-page screen: a ViewPager shows three child fragments while a MagicIndicator bar
 * draws one icon-and-label tab per page. The arrays below are read in parallel by page position,
 * so they must keep the same length and order. Tapping a tab sets the pager's current item, and
 * ViewPagerHelper.bind relays the pager's scrolling and selection back to the navigator. The
 * navigator then calls onSelected or onDeselected, which swap the tab's icon, text color and bold
 * style.
 */
package com.nortaza.rs_experience.f

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.nortaza.rs_experience.R
import me.yokeyword.fragmentation.SupportFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 主页面，底部导航切换首页、课程、我的
 */
class MainFragment : SupportFragment() {

    /**
     * Pages are created once, when MainFragment is constructed, and both adapters take their count
     * from this array, so entry i also selects iconsDefault[i], iconsSelect[i] and iconsText[i].
     */
    val mFragment = arrayOf<SupportFragment>(
        HomeFragment.newInstance(),
        CourseFragment.newInstance(),
        MyFragment.newInstance()
    )


    val iconsDefault = arrayOf(
        R.mipmap.f_home_bottom_home,
        R.mipmap.f_home_bottom_course,
        R.mipmap.f_home_bottom_my
    )


    /**
     * Shown by onSelected and replaced with iconsDefault by onDeselected, so each entry must pair
     * with the default icon at the same index.
     */
    val iconsSelect = arrayOf(
        R.mipmap.f_home_bottom_home_select,
        R.mipmap.f_home_bottom_course_select,
        R.mipmap.f_home_bottom_my_select
    )

    val iconsText = arrayOf("首页", "课程", "我的")


    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        val indicator = root.findViewById<MagicIndicator>(R.id.fragment_main_bottom_magic)
        CommonNavigator(root.context).run {
            // Adjust mode spreads the tabs evenly across the bar's width instead of letting them
            // scroll.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = mFragment.size

                override fun getTitleView(navContext: Context, index: Int): IPagerTitleView {
                    return CommonPagerTitleView(navContext).run {
                        // Each tab gets its own inflated view, captured by the listener below. The
                        // tab starts with the default icon and color _9, and the selected look
                        // appears only once the navigator reports a selection.
                        val bottomView = LayoutInflater.from(navContext).inflate(R.layout.f_home_bottom, null)
                        bottomView.findViewById<ImageView>(R.id.bottom_item_img).setImageResource(iconsDefault[index])
                        bottomView.findViewById<TextView>(R.id.bottom_item_text).run {
                            text = iconsText[index]
                            setTextColor(ContextCompat.getColor(navContext, R.color._9))
                        }
                        contentView = bottomView
                        onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                            }

                            // The listener's index parameter shadows the outer one. The tab's own
                            // captured bottomView is restyled, so no lookup across the whole bar
                            // is needed.
                            override fun onDeselected(index: Int, totalCount: Int) {
                                bottomView.findViewById<ImageView>(R.id.bottom_item_img).setImageResource(iconsDefault[index])
                                bottomView.findViewById<TextView>(R.id.bottom_item_text).run {
                                    paint.isFakeBoldText = false
                                    setTextColor(ContextCompat.getColor(context, R.color._9))
                                }
                            }

                            override fun onSelected(index: Int, totalCount: Int) {
                                bottomView.findViewById<ImageView>(R.id.bottom_item_img).setImageResource(iconsSelect[index])
                                bottomView.findViewById<TextView>(R.id.bottom_item_text).run {
                                    paint.isFakeBoldText = true
                                    setTextColor(ContextCompat.getColor(context, R.color._6))
                                }
                            }

                            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

                            }
                        }
                        // 点击底部标签时切换到对应页面
                        setOnClickListener {
                            // The pager is looked up through the fragment's view at click time. If
                            // the view is already gone, the safe calls skip the change. Setting
                            // currentItem reaches the tabs through the binding made below.
                            view?.findViewById<ViewPager>(R.id.fragment_main_body)?.currentItem = index
                        }
                        this
                    }
                }

                override fun getIndicator(context: Context?): IPagerIndicator? {

                    // No indicator is drawn, so the selection shows only through the icon and text
                    // style.
                    return null
                }

            }
            indicator.navigator = this
        }

        root.findViewById<ViewPager>(R.id.fragment_main_body).run {
            // The adapter is built on childFragmentManager, so the pages live and are rebuilt with
            // MainFragment's own view.
            this.adapter = object : FragmentPagerAdapter(childFragmentManager) {
                // FragmentPagerAdapter may reuse a fragment already held by childFragmentManager
                // instead of calling getItem again.
                override fun getItem(position: Int): Fragment = mFragment[position]

                override fun getCount(): Int = mFragment.size

            }

            // Binding happens after both adapters are set, so the indicator and pager agree on the
            // three positions.
            ViewPagerHelper.bind(indicator, this)

        }
        return root
    }
}
