package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson

/**
 * The EPG cache by channel; EpgManager2 loads into it.
 */
object EpgManager {
    var epgUrl = ""
    val epgCache = HashMap<String, EpgInfo?>()
    private val manager = EpgManager2()

    fun loadEpg(liveNumber: String?, epgUrl: String?, epgListener: EpgListener) =
        manager.loadEpg(liveNumber, epgUrl, epgListener)

    fun updateLiveProgram(epgInfo: EpgInfo) = manager.updateLiveProgram(epgInfo)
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
        val data = result.component1() ?: return
        val epgInfo = Gson().fromJson(data, EpgInfo::class.java) ?: return
        EpgManager.updateLiveProgram(epgInfo)
        if (liveNumber != null) EpgManager.epgCache[liveNumber] = epgInfo
        epgListener?.onEpgLoaded(epgInfo)
    }
}
