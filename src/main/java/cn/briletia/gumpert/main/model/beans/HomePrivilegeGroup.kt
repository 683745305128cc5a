/*
 * Serializable named group of privileges; the privileges list defaults to null rather than empty.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable
import java.util.ArrayList

data class HomePrivilegeGroup(
    
    var id: Int = 0,
    
    var name: String = "",
    
    var privileges: ArrayList<Privilege>? = null
) : Serializable
