/*
 * Serializable holder for mine page data: user info, service lists, unread count, card text and
 * target, and two banners.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * Lists default to empty yet stay nullable, so readers must handle null.
 */
data class MinePageConfig(
        var user_info: UserInfo? = null,
        var hot_tabs: List<CommonService>? = emptyList(), // 热门功能
        var operate_icons: List<CommonService>? = emptyList(),
        var unread_msg: Int = 0, // 未读消息
        var card_title: String = "开启特权生活～", // 身份卡文案
        var card_desc: String = "吃喝玩乐买，天天4折起", // 身份卡文案描述
        var card_target: String = "", // 身份卡跳转链接

        var operate_banner: CommonService? = null, // 运营位 banner
        var operate_banner2: CommonService? = null    // 运营位 banner
) : Serializable {

}
