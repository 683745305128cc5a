/*
 * Serializable value with icon, caption, target, flag and title strings, each empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class PrivilegeService(
        var icon: String = "",
        var caption: String = "",
        var target: String = "",
        var flag: String = "",
        var title: String = ""
) : Serializable
