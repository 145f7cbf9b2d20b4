// Plain stand-ins for the maker's statistics module (cc.beltavel.stats), which is not available:
// nothing is sent; PlayCounter keeps its count in memory.
package cc.beltavel.stats

object PlayReporter {
    fun report(deviceToken: String?, channelName: String?, sourceUrl: String?) {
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
    fun report(state: Int) {
    }
}
