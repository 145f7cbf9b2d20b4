/*
 * Loads a channel's programme list for today, marks the programme on air and caches the list by
 * channel number. loadEpg answers from the cache when it can, after recomputing the current
 * programme for the present time. Otherwise fetchEpg requests the url, and EpgCallback parses,
 * updates, caches and notifies.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson

/**
 * The EPG cache by channel, and the loading that fills it.
 */
object EpgManager {
    val epgCache = HashMap<String, EpgInfo?>()

    /**
     * 获取EPG节目单
     * @param liveNumber 直播频道的编号
     * @param epgUrl     EPG节目的链接地址
     * @param epgListener 调用的监听器
     */
    fun fetchEpg(liveNumber: String?, epgUrl: String?, epgListener: EpgListener?) {
        if (epgUrl == null || epgUrl.isEmpty()) return
        // The {Ymd} placeholder gets today's date from TimeHelper, so the url names that day's
        // list.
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
            // A cached list is recomputed on each call, since the programme on air changes as time
            // passes.
            updateLiveProgram(epgCache[liveNumber]!!)
            epgListener.onEpgLoaded(epgCache[liveNumber]!!)
        } else {
            // An exception while starting the request is caught, and the listener is then not
            // called.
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
            // Matches st <= now < et, with a missing time counting as 0; e.g. st 1000 and et 2800
            // match now 2000 but not now 2800.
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

interface EpgListener {
    fun onEpgLoaded(epgInfo: EpgInfo)
}

/**
 * Parses a fetched programme list, works out the current programme and caches it.
 */
class EpgCallback(private val epgListener: EpgListener?, private val liveNumber: String?) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        // A failed request or an empty parse calls no listener and caches nothing.
        val data = result.component1() ?: return
        val epgInfo = Gson().fromJson(data, EpgInfo::class.java) ?: return
        EpgManager.updateLiveProgram(epgInfo)
        if (liveNumber != null) EpgManager.epgCache[liveNumber] = epgInfo
        epgListener?.onEpgLoaded(epgInfo)
    }
}
