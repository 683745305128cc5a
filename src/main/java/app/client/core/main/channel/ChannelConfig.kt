package app.client.core.main.channel

/**
 * The distribution channel this build is published through.
 */
object ChannelConfig {

    /**
     * Fixed in the code, so every build from it reports this channel.
     */
    private const val CHANNEL = "official"

    @JvmStatic
    fun getChannel(): String = CHANNEL
}
