package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/** Report types: the url plays, or it does not. */
internal const val STATUS_OK = 0
internal const val STATUS_FAILED = 1

/**
 * An html page gave no stream within 10 s: it is reported as failed, unless its answer came first.
 */
class MonitorNextRunnable(private val service: MonitorService) : Runnable {
    override fun run() {
        if (service.takePageOutcome()) service.reportStatus(STATUS_FAILED)
    }
}

internal class StopMonitorRunnable(private val service: MonitorService) : Runnable {
    override fun run() {
        EventBus.getDefault().unregister(service)
        service.handler.removeCallbacksAndMessages(null)
        service.executor?.shutdown()
    }
}

/** The server's /check-url list: checked one by one from the first. */
internal class SourceListCallback(private val service: MonitorService) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val data = result.component1() ?: return
        service.sourceUrls = Gson().fromJson(data, Array<String>::class.java).toList()
        service.currentIndex = 0
        service.playNextSource()
    }
}

/** A checked url answered, or did not. */
internal class MonitorCheckCallback(private val service: MonitorService) : (Request, Response, Result<ByteArray, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<ByteArray, FuelError>) {
        service.reportStatus(if (result.component2() == null && response.statusCode in 200..299) STATUS_OK else STATUS_FAILED)
    }
}

/** After each report the next url is checked. */
internal class MonitorResponseCallback(private val service: MonitorService, private val reportUrl: String) :
    (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        service.currentIndex++
        service.playNextSource()
    }
}

/** Every url has been checked: the monitor's work is done. */
internal class SourceFinishedCallback(private val service: MonitorService) : Runnable {
    override fun run() {
        service.stopSelf()
    }
}
