// Plain stand-in for the maker's core module (cc.beltavel.core), which is not available.
package cc.beltavel.core

object Core {
    fun stop() {
    }
}
