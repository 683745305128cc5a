/*
 * Serializable start and destination longitude and latitude plus a destination name, all zero or
 * empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class NavObject(
        var fromLng: Double = 0.0, // 起点的经纬度
        var fromLat: Double = 0.0,
        var toLng: Double = 0.0, // 目标的经纬度
        var toLat: Double = 0.0,
        var toName: String = ""
) : Serializable
