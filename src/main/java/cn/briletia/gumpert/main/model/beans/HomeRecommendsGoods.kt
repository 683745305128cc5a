package cn.briletia.gumpert.main.model.beans

import java.io.Serializable
import java.util.ArrayList

/**
 * 首页-为您精选
 */
data class HomeRecommendsGoods(
    var goods: ArrayList<RecommendGood> = arrayListOf()
) : Serializable
