/*
 * Gson type token that describes a nullable List of nullable Config entries.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Config
import com.google.gson.reflect.TypeToken

class ConfigListToken : TypeToken<List<Config?>?>()
