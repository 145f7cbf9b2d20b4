/*
 * Gson type token that describes a nullable Host, used when parsing the host response.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import com.google.gson.reflect.TypeToken

class HostToken : TypeToken<Host?>()
