/*
 * Bundles hot privileges, banner services and privilege groups into one serializable value; each
 * list starts empty.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable
import java.util.ArrayList

data class PrivilegePageConfig(
        var hot_privileges: ArrayList<Privilege> = arrayListOf(),
        var banners: ArrayList<PrivilegeService> = arrayListOf(),
        var categories: ArrayList<PrivilegesGroup> = arrayListOf()
) : Serializable
