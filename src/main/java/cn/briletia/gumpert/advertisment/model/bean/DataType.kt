package cn.briletia.gumpert.advertisment.model.bean

/**
 * What a row of a goods list holds; value doubles as the RecyclerView view type.
 */
enum class DataType(val value: Int) {
    /**
     * Used as view types, so values must stay distinct.
     */
    DATA(0),
    OBVITRO(1)
}
