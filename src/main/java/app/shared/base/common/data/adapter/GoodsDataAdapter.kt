package app.shared.base.common.data.adapter

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper

/**
 * Wraps goods and native ads into the ObviTroDataWrapper rows the showcase adapters list.
 */
class GoodsDataAdapter<T> {

    /**
     * One DATA row per good; the list is new and mutable, as appendItems takes it.
     */
    fun transform(goods: List<T>): MutableList<ObviTroDataWrapper<T>> {
        // Same order and size as goods; an empty list gives no rows. The ad slot stays null on
        // data rows.
        return goods.mapTo(ArrayList<ObviTroDataWrapper<T>>()) { ObviTroDataWrapper(DataType.DATA, it, null) }
    }

    /**
     * One OBVITRO row per loaded native ad, in load order.
     */
    fun generateNaAdDataList(ads: List<NebulaeNativeAd>): List<ObviTroDataWrapper<T>> {
        // Data stays null on ad rows; this list is read-only, unlike transform's.
        return ads.map { ObviTroDataWrapper<T>(DataType.OBVITRO, null, it) }
    }
}
