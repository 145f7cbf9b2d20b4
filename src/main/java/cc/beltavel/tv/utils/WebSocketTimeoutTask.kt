package cc.beltavel.tv.utils

/**
 * Closes the reward socket when nobody scanned the code in time.
 */
class WebSocketTimeoutTask(private val owner: WebSocketUtil) : Runnable {
    override fun run() {
        owner.disconnect()
    }
}
