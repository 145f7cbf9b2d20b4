package cc.beltavel.tv.model

/**
 * One live channel as the server lists it; the fields after epg_url are the player's own state.
 */
data class Channel(
    var number: Int = 0,
    var name: String? = null,
    var sources: List<Source> = ArrayList(),
    var epg_url: String? = null,
    var picture: Picture? = null,
    var bar: Picture? = null,
    var currentSourcePos: Int = 0,
    var recordSourcePos: Int = 0,
    var recordSourceStr: String? = null,
    var preloadUrl: String? = null,
    var preloadPos: Int = -1
)

data class Source(var url: String? = null, var rate_zh_cn: String? = null)

data class Picture(var uri: String? = null)

data class ChannelGroup(var name: String? = null, var channels: List<Channel> = ArrayList())
