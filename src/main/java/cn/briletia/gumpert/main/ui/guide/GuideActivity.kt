/*
 * Runs a full-screen introduction with the system bars hidden, where a ViewPager2 pages through
 * three fixed images and only the last page shows a tap area. Tapping it records the current app
 * version code under PREF_KEY_GUIDE_VERSION. It then opens MainActivity with a fade and finishes,
 * so going back does not return to the guide.
 */
package cn.briletia.gumpert.main.ui.guide

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.main.MainActivity

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import app.client.core.common.utils.DeviceInfoUtil
import app.client.core.common.utils.storage.prefs.PrefsUtils

class GuideActivity : BaseAppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initImmersionBar() {
        // Hides both the status bar and the navigation bar so the guide images fill the screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun getPageTitle(): String {
        return "新功能介绍页"
    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.view_pager).adapter = GuideAdapter();
    }

    override fun bindData() {
    }


    inner class GuideAdapter() : RecyclerView.Adapter<GuideViewHolder>() {

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bindPage(position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GuideViewHolder {
            return GuideViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_view_guide_page, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // This count must stay in step with the three cases in bindPage; a position without a
            // case would keep whatever image its recycled view last held.
            return 3
        }

    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder on first use, then reused across every rebind.
         */
        private val imageView: ImageView by lazy {
            itemView.findViewById(R.id.iv_page_image)
        }
        private val clickSpan by lazy {
            itemView.findViewById<View>(R.id.view_click_span)
        }

        fun bindPage(position: Int) {
            when (position) {
                0 -> {
                    imageView.setImageResource(R.drawable.bkg_guide_1)
                }
                1 -> {
                    imageView.setImageResource(R.drawable.bkg_guide_2)
                }
                2 -> {
                    imageView.setImageResource(R.drawable.bkg_guide_3)
                }
            }
            // Hidden again on earlier pages, so a recycled view does not keep it there.
            clickSpan.visibility = View.GONE
            if (position == 2) {
                clickSpan.visibility = View.VISIBLE
                // Set on each bind of the last page, replacing any earlier listener on this view.
                clickSpan.setOnClickListener {
                    onClickFinish(this@GuideActivity, it)
                }
            }
        }

        private fun onClickFinish(activity: GuideActivity, view: View) {
            // Saves the version code of the build that showed the guide, under the companion key.
            PrefsUtils.put(activity, PREF_KEY_GUIDE_VERSION, DeviceInfoUtil.getVersionCode(activity))
          activity.navigateToMain()
        }

    }

    private fun navigateToMain() {
        startActivity(Intent(this@GuideActivity, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task and drops
            // the activities above it, instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
        // Called after startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.alpha_to_opaque, R.anim.alpha_to_transparent);
        finish()
    }

    companion object {
        const val PREF_KEY_GUIDE_VERSION = "PREF_LAST_SHOW_GUIDE_VERSION"
    }


}
