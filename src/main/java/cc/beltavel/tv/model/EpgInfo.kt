package cc.beltavel.tv.model

/**
 * A channel's programme list for one day; live and nextProgram are worked out from the times.
 */
data class EpgInfo(var program: List<Program>? = null, var live: String? = null, var nextProgram: String? = null)

/**
 * One programme: title t, start st and end et in seconds since the epoch.
 */
data class Program(var t: String? = null, var st: Long? = null, var et: Long? = null)
