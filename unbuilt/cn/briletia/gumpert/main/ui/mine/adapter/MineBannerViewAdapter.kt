/*
 * Binds ObviTroAd items into banner pages, and each page shows one of three views: an HTML web
 * view, an image-and-text block or a plain image. The banner library calls getLayoutId and
 * createViewHolder, then bindData, which hands off to the holder. The holder picks a view by
 * ad_type first and ad_style second, then hides the other two. It binds the chosen view to the ad
 * through ContainerUtils.bindAd and sends clicks to ContainerUtils.performAdClick. A tip icon is
 * shown only when is_show_icon is 1.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdStyle
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdType
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.RoundCoordinateImageView
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import lib.shared.core.ad.binding.ContainerUtils
import lib.shared.core.ad.webview.WebViewProvider
import app.mine.webview.RouteWebViewClient
import lib.shared.core.ui.ext.view.image.ImageLoader
import lib.shared.core.ui.ext.view.setGone
import lib.shared.core.ui.ext.view.setVisible

class MineBannerViewAdapter : BaseBannerAdapter<ObviTroAd>() {

    /**
     * Only forwards to the holder, which owns all per-page view logic.
     */
    override fun bindData(holder: BaseViewHolder<ObviTroAd>, data: ObviTroAd, position: Int, pageSize: Int) {
        holder.bindData(data, position, pageSize)
    }

    override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<ObviTroAd> {
        return MineBannerViewHolder(itemView)
    }

    /**
     * Every viewType uses one layout; all three variants are in it and are switched by visibility.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_mine_ad_banner
    }

    inner class MineBannerViewHolder(itemView: View) : BaseViewHolder<ObviTroAd>(itemView) {
        override fun bindData(obviTroAd: ObviTroAd, position: Int, pageSize: Int) {
            // H5_SOURCE is tested first, so an H5 ad uses the web view whatever its ad_style is.
            // If no branch matches, no visibility is changed and the page keeps what an earlier
            // bind left.
            when {
                obviTroAd.ad_type == ObviTroAdType.H5_SOURCE.value -> {
                    itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).setGone()
                    itemView.findViewById<LinearLayout>(R.id.mix_container).setGone()
                    itemView.findViewById<FrameLayout>(R.id.webview_container).setVisible()
                    bindWebView(itemView.findViewById(R.id.webview_container), obviTroAd)
                }
                (obviTroAd.ad_style == ObviTroAdStyle.BIG_PIC_TEXT.value ||
                        obviTroAd.ad_style == ObviTroAdStyle.MULTI_PIC_TEXT.value ||
                        obviTroAd.ad_style == ObviTroAdStyle.LEFT_IMAGE_RIGHT_TEXT.value) -> {
                    itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).setGone()
                    itemView.findViewById<LinearLayout>(R.id.mix_container).setVisible()
                    itemView.findViewById<FrameLayout>(R.id.webview_container).setGone()

                    bindMixContainer(itemView.findViewById(R.id.mix_container), obviTroAd)
                }
                (obviTroAd.ad_style == ObviTroAdStyle.PURE_PIC.value) -> {
                    itemView.findViewById<CoordinateImageView>(R.id.iv_ad_image).setVisible()
                    itemView.findViewById<LinearLayout>(R.id.mix_container).setGone()
                    itemView.findViewById<FrameLayout>(R.id.webview_container).setGone()

                    bindImage(itemView.findViewById(R.id.iv_ad_image), obviTroAd)
                }
            }
            // Only the exact value 1 shows the tip; 0, 2 or any other value hides it.
            if (obviTroAd.is_show_icon == 1) {
                itemView.findViewById<ImageView>(R.id.iv_ad_tip).setVisible()
            } else {
                itemView.findViewById<ImageView>(R.id.iv_ad_tip).setGone()
            }
        }

        private fun bindImage(ivAdImage: CoordinateImageView, obviTroAd: ObviTroAd) {
            // The ad is attached to the view before the image loads and the click handler is set.
            ContainerUtils.bindAd(ivAdImage, obviTroAd)
            ImageLoader.loadImage(ivAdImage, obviTroAd.imageUrl)
            ivAdImage.setOnClickListener {
                onImageClick(obviTroAd, ivAdImage, it)
            }
        }

        // Records the touch points on the ad before handling the click
        private fun onImageClick(obviTroAd: ObviTroAd, ivAdImage: CoordinateImageView, it: View?) {
            obviTroAd.setPoint(ivAdImage.downPoint, ivAdImage.upPoint)
            ContainerUtils.performAdClick(ivAdImage)
        }

        /**
         * The three text-and-image styles share this block. Each one fills the same left image,
         * title, description and source fields.
         */
        private fun bindMixContainer(mixContainer: LinearLayout, data: ObviTroAd) {
            val ivAdLeftImage = mixContainer.findViewById<RoundCoordinateImageView>(R.id.iv_ad_left_image)
            val tvRightTitle = mixContainer.findViewById<TextView>(R.id.tv_right_title)
            val tvRightContent = mixContainer.findViewById<TextView>(R.id.tv_right_content)
            val tvSource = mixContainer.findViewById<TextView>(R.id.tv_ad_source)

            ContainerUtils.bindAd(mixContainer, data)
            ImageLoader.loadImage(ivAdLeftImage, data.imageUrl)
            tvRightTitle.text = data.title
            tvRightContent.text = data.desc
            tvSource.text = data.ad_source_mark

            // The whole block is the click target, not just its image.
            mixContainer.setOnClickListener {
                onMixContainerClick(mixContainer, it)
            }
        }

        private fun onMixContainerClick(mixContainer: LinearLayout, it: View?) {
            ContainerUtils.performAdClick(mixContainer)
        }

        /**
         * Each bind adds one web view to the container, after removing the one an earlier bind
         * added.
         */
        private fun bindWebView(container: ViewGroup, data: ObviTroAd) {
            container.findViewById<View>(R.id.webView)?.let { container.removeView(it) }
            val webView = WebViewProvider.getInstance(container.context).getWebView()
            // This fixed id is what lets the lookup above find and remove this web view on the
            // next bind.
            webView.id = R.id.webView
            container.addView(webView)
            // Runs after the web view is added, so the container is bound with its web view
            // already inside.
            ContainerUtils.bindAd(container, data)
            // The client is set before loading, so it is in place for this first load.
            webView.webViewClient = RouteWebViewClient(container)
            // h5_src is loaded as an HTML string in UTF-8 with no base URL, rather than fetched
            // from an address.
            webView.loadDataWithBaseURL(null, data.h5_src,
                    "text/html", "UTF-8", null)
        }
    }

}
