package cn.briletia.gumpert.main.consts.obvitro

/**
 * Ad placements; ObviTroConfig.getPositionText maps each to its placement id.
 */
enum class ObviTroPositions {
    /**
     * Each new placement also needs its id in ObviTroConfig.getPositionText.
     */
    SPLASH,
    EVENT_DIALOG,
    HOME_TOP_BANNER,
    HOME_BUTTON_BANNER,
    PRIV_DIALOG,
    MINE_DIALOG,
    MINE_BANNER,
    MINE_SERVICES,
    GOODS_RECOMMEND
}
