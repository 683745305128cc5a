/*
 * Serializable home page payload grouping banners, tab entries, privilege groups and recommended
 * goods classes, each defaulting to an empty list.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class HomePageInfo(
    /** 广告 */
    var banners: List<CommonService> = listOf(),
    
    /** 权益 */
    var privilege_group: List<HomePrivilegeGroup> = listOf(),
    
    /** tab bars */
    var tabs: List<CommonService> = listOf(),
    
    /** 推荐 */
    var home_goods_class: List<HomeShowcaseGroup> = listOf()
) : Serializable
