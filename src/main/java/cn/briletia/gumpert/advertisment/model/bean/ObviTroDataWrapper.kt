package cn.briletia.gumpert.advertisment.model.bean

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * One row of a goods list: either data (type DATA) or a native ad (type OBVITRO).
 */
class ObviTroDataWrapper<T>(
    val type: DataType,
    val data: T? = null,
    val nativeAd: NebulaeNativeAd? = null
)
