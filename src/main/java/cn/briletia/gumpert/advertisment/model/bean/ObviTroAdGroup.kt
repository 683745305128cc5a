package cn.briletia.gumpert.advertisment.model.bean

/**
 * The ads of one placement, in display order.
 */
class ObviTroAdGroup : ArrayList<ObviTroAd>()
