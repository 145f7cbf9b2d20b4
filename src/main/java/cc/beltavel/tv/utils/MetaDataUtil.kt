package cc.beltavel.tv.utils

/**
 * The log tag of MetaDataReader.
 */
object MetaDataUtil {
    const val tag = "MetaDataUtil"
}
