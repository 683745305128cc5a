/*
 * Serializable category with id, name, image, description and its Privilege list, all defaulting
 * to zero or empty.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable
import java.util.ArrayList

data class PrivilegesGroup(
        var id: Int = 0,
        var name: String = "",
        var name_img: String = "",
        var description: String = "",
        var privileges: ArrayList<Privilege> = arrayListOf()
) : Serializable
