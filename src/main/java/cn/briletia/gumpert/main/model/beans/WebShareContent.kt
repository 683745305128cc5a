/*
 * Serializable share content; shareType works out the share kind from which fields are filled.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 网页分享内容
 */
data class WebShareContent(
        var picurl: String = "",
        var picurls: List<String> = listOf(),
        var imgurl: String = "",
        var link: String = "",
        var summary: String = "",
        var title: String = ""
) : Serializable {

    /**
     * WEB needs both link and imgurl non-blank. Otherwise the result is EMPTY when picurl is blank
     * and picurls is empty or its first entry is blank, and PIC in any other case.
     */
    val shareType: ShareType
    get() = if (link.isNotBlank() && imgurl.isNotBlank()) {
        ShareType.WEB
    } else if (picurl.isBlank() && (picurls.isEmpty() || picurls[0].isBlank())) {
        ShareType.EMPTY
    } else {
        ShareType.PIC
    }

    enum class ShareType {
        WEB,
        PIC,
        EMPTY
    }

}
