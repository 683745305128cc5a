/*
 * Fills a RecyclerView with ads. Every row is inflated from one layout that holds three
 * alternative areas: a plain image, an image-and-text block and a web view container. bindAd uses
 * the ad's type and style to choose which area is visible. It then passes the ad to one of three
 * extension binders, which fill that area, report an impression and set the click reporting. The
 * whole list is swapped through setObviTroAds, and rows read it by position.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdStyle
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdType
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.RoundCoordinateImageView
import lib.app.kit.ad.track.reportAdClick
import lib.app.kit.ad.track.reportAdShow
import lib.app.kit.ad.web.WebViewFactory
import lib.app.kit.common.util.ext.hide
import lib.app.kit.common.util.ext.show
import lib.app.kit.common.util.ext.image.loadImage
import app.mine.webview.RouteWebViewClient

class AdBannerAdapter : RecyclerView.Adapter<AdBannerAdapter.ServiceAdItemViewHolder>() {

    /**
     * The setter is private, so only setObviTroAds can replace the list.
     */
    var obviTroAds = listOf<ObviTroAd>()
        private set

    /**
     * Replaces the whole list and redraws every row; a ObviTroAdGroup is assigned directly as
     * the list of ads.
     */
    fun setObviTroAds(obviTroAdGroup: ObviTroAdGroup) {
        obviTroAds = obviTroAdGroup
        // Redraws every row without any diff, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = obviTroAds.size

    /**
     * Every row uses the same layout; viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceAdItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_mine_ad_banner, parent, false)
        return ServiceAdItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceAdItemViewHolder, position: Int) {
        holder.bindAd(obviTroAds[position])
    }

    inner class ServiceAdItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindAd(obviTroAd: ObviTroAd) {
            // The H5 type is checked first, so the style of an H5 ad is never read.
            if (obviTroAd.ad_type == ObviTroAdType.H5_SOURCE.value) {
                itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).hide()
                itemView.findViewById<LinearLayout>(R.id.mix_container).hide()
                itemView.findViewById<FrameLayout>(R.id.webview_container).show()
                itemView.findViewById<FrameLayout>(R.id.webview_container).bindWebView(obviTroAd)
            } else {
                // A style outside these four matches no branch, so the three areas keep the
                // visibility and content that this holder had from its previous bind.
                when (obviTroAd.ad_style) {

                    //大图+文字
                    ObviTroAdStyle.BIG_PIC_TEXT.value,
                    //多图+文字
                    ObviTroAdStyle.MULTI_PIC_TEXT.value,
                    //左图右文
                    ObviTroAdStyle.LEFT_IMAGE_RIGHT_TEXT.value
                    -> {

                        itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).hide()
                        itemView.findViewById<LinearLayout>(R.id.mix_container).show()
                        itemView.findViewById<FrameLayout>(R.id.webview_container).hide()
                        itemView.findViewById<LinearLayout>(R.id.mix_container).bindMixAd(obviTroAd)
                    }
                    ObviTroAdStyle.PURE_PIC.value -> {
                        itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).show()
                        itemView.findViewById<LinearLayout>(R.id.mix_container).hide()
                        itemView.findViewById<FrameLayout>(R.id.webview_container).hide()
                        itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image)
                            .bindImageAd(obviTroAd)
                    }
                }
            }

            // Only the exact value 1 shows the tip icon; any other value hides it, whatever the
            // ad's type.
            if (obviTroAd.is_show_icon == 1) {
                itemView.findViewById<ImageView>(R.id.iv_ad_tip).show()
            } else {
                itemView.findViewById<ImageView>(R.id.iv_ad_tip).hide()
            }
        }

        private fun CoordinateImageView.bindImageAd(ad: ObviTroAd) {
            // Runs on every bind, so a row scrolled back into view reports another impression.
            reportAdShow(this, ad)
            loadImage(ad.imageUrl)
            setOnClickListener {
                // The touch points that this view recorded are stored on the ad before the click
                // is reported.
                ad.setPoint(downPoint, upPoint)
                reportAdClick(this)
            }
        }

        private fun LinearLayout.bindMixAd(ad: ObviTroAd) {

            // These views are looked up inside the mix container rather than in the whole item
            // view.
            val ivPic = findViewById<RoundCoordinateImageView>(R.id.iv_ad_left_image)
            val tvRightTitle = findViewById<TextView>(R.id.tv_right_title)
            val tvRightContent = findViewById<TextView>(R.id.tv_right_content)
            val tvAdSource = findViewById<TextView>(R.id.tv_ad_source)

            reportAdShow(this, ad)

            ivPic.loadImage(ad.imageUrl)
            tvRightTitle.text = ad.title
            tvRightContent.text = ad.desc
            tvAdSource.text = ad.ad_source_mark
            // Unlike the image binder, this click stores no touch points on the ad.
            setOnClickListener {
                reportAdClick(this)
            }
        }

        /**
         * A new web view is created and added on every bind; the one an earlier bind added is
         * removed and destroyed first.
         */
        private fun ViewGroup.bindWebView(ad: ObviTroAd) {
            (findViewById<View>(R.id.webView) as? android.webkit.WebView)?.let {
                // The old view is detached before it is destroyed, so the container never holds a
                // destroyed web view.
                removeView(it)
                it.destroy()
            }
            val webView = WebViewFactory.create(context).webView()
            // This id is how the next bind finds the view and removes it.
            webView.id = R.id.webView
            this.addView(webView)
            reportAdShow(this, ad)
            webView.webViewClient = RouteWebViewClient(this)
            // h5_src is loaded as HTML markup rather than fetched as a URL; the null base URL
            // gives the page no origin.
            webView.loadDataWithBaseURL(null, ad.h5_src, "text/html", "UTF-8", null)
        }
    }
}
