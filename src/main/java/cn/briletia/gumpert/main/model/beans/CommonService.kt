/*
 * Serializable service entry that answers IUserStateRelayData queries from its target link and
 * limit_user_type.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class CommonService(
    
    var icon: String = "",
    
    var target: String = "",
    
    var subtitle: String = "",
    
    var flag: String = "",
    
    var title: String = "",
    
    var limit_user_type: Int = 0
) : Serializable, IUserStateRelayData {
    override fun getTargetUrl(): String = target
    
    /**
     * Only limit_user_type 1 skips login; 0 and any value of 2 or more require it.
     */
    override fun needLogin(): Boolean {
        return limit_user_type > 1 || limit_user_type == 0
    }
    
    override fun needVip(): Boolean {
        return limit_user_type > 2
    }
}
