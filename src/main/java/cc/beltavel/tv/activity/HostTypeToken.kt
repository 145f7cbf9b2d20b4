/*
 * A Gson TypeToken subclass carrying the Host type, used to deserialise the host-lookup body.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import com.google.gson.reflect.TypeToken

class HostTypeToken : TypeToken<Host>()
