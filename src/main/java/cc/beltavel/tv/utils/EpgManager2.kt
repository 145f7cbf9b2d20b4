package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo

import com.github.kittinunf.fuel.Fuel

class EpgManager2 internal constructor()  {

    val epgUrl: String
        get() = EpgManager.epgUrl

    val epgCache: Map<String, EpgInfo?>
        get() = EpgManager.epgCache

    /**
     * 获取EPG节目单
     * @param liveNumber 直播频道的编号
     * @param epgUrl     EPG节目的链接地址
     * @param epgListener 调用的监听器
     */
    fun fetchEpg(liveNumber: String?, epgUrl: String?, epgListener: EpgListener?) {
        if (epgUrl == null || epgUrl.isEmpty()) return
        val realUrl = epgUrl.replace("{Ymd}", TimeHelper.instance.ymd())
        if (realUrl.isNotEmpty()) {
            Fuel.get(realUrl).responseString(EpgCallback(epgListener, liveNumber))
        }
    }

    /**
     * 加载EPG
     *
     * @param liveNumber   直播频道的编号
     * @param epgUrl       EPG节目的链接地址
     * @param epgListener  调用的监听器
     */
    fun loadEpg(liveNumber: String?, epgUrl: String?, epgListener: EpgListener) {
        if (epgCache[liveNumber] != null) {
            updateLiveProgram(epgCache[liveNumber]!!)
            epgListener.onEpgLoaded(epgCache[liveNumber]!!)
        } else {
            try {
                fetchEpg(liveNumber, epgUrl, epgListener)
            } catch (ex: Exception) {
                ex.localizedMessage
            }

        }
    }

    /**
     * 解析出当前节目单
     * @param epgInfo epg数据对象
     */
    fun updateLiveProgram(epgInfo: EpgInfo) {
        val programs = epgInfo.program
        val now = TimeHelper.instance.currentMillis() / 1000
        if (programs != null) {
            val currentPrograms = programs.filter { now < it.et ?: 0 && now >= it.st ?: 0}
            for (current in currentPrograms) {
                if (current.t != null) {
                    epgInfo.live = current.t
                    // 当前节目为最后一个时没有下一个节目
                    if (programs.indexOf(current) == programs.size - 1) continue
                    val next = programs[programs.indexOf(current) + 1]
                    epgInfo.nextProgram = next.t
                }
            }
        }
    }
}
