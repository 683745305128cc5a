package cn.briletia.gumpert.advertisment.model.bean

import java.io.Serializable

/**
 * One ad of an ad group: its picture, texts and the page (h5_src) a tap opens.
 */
data class ObviTroAd(
    var imageUrl: String = "",
    var title: String = "",
    var desc: String = "",
    var h5_src: String = ""
) : Serializable
