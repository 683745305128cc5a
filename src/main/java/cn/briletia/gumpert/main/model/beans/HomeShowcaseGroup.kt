package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * One goods tab of the home showcase; type and supplier_name select its goods list.
 */
data class HomeShowcaseGroup(
    var title: String = "",
    var subtitle: String = "",
    var type: Int = 0,
    var supplier_name: String = ""
) : Serializable
