// Plain stand-ins for the maker's statistics module (cc.beltavel.stats), which is not available:
// they keep what would be reported, in memory, and send nothing.
package cc.beltavel.stats

object PlayReporter {
    var lastReport: List<String?> = emptyList()
        private set

    fun report(deviceToken: String?, channelName: String?, sourceUrl: String?) {
        lastReport = listOf(deviceToken, channelName, sourceUrl)
    }
}

object PlayCounter {
    var count = 0
        private set

    fun increase(n: Int) {
        count += n
    }
}

object PlayStateReporter {
    var lastState = 0
        private set

    fun report(state: Int) {
        lastState = state
    }
}
