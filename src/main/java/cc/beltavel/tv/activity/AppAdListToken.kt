/*
 * Gson type token that describes a List of AppAd, used to parse the ad list JSON array.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.AppAd
import com.google.gson.reflect.TypeToken

class AppAdListToken : TypeToken<List<AppAd>>()
