/*
 * Carries one recommended good's display data: a numeric id and sales count, prices and other
 * texts already formatted as strings, two image fields and a target string.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor also exists; the data class equality
 * and copy cover all eleven properties.
 */
data class RecommendGood(var id: Int = 0,
                         var price_str: String = "",
                         var del_price_str: String = "",
                         var title: String = "",
                         var shop_name: String = "",
                         var show_sales_count: Int = 0,
                         var pic_url: String = "",
                         var supplier_logo: String = "",
                         var ticket_text_str: String = "",
                         var rc_text: String = "",
                         var target: String = ""
) : Serializable
