package cn.briletia.gumpert.main.thirdparty.sensors

/**
 * Key names for analytics event properties; the enum constant names are used as the keys, so
 * renaming one changes the key sent.
 */
class GIOEventKeys {
    enum class Common {
        pageName,  //页面名称
        pageModule,   //页面模块
        elementName,   //元素名称
        elementGroup,   //元素组
        elementPosition,   //元素位置
        clickLink,   //点击链接
        remarks,   //备注
        ownedApplication,   //归属APP名称
    }

}
