package cn.briletia.gumpert.common.model

import java.io.Serializable

/**
 * A city with its id and province.
 */
class WeicheCity(
    var id: Int = 0,
    var city: String = "",
    var province: String = ""
) : Serializable {

    /**
     * Copy constructor: the copy's fields change without touching other.
     */
    constructor(other: WeicheCity) : this(other.id, other.city, other.province)
}
