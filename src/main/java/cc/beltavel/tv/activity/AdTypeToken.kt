/*
 * A Gson TypeToken subclass that carries the generic type SplashAdType for deserialising the
 * ad-type body.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.SplashAdType
import com.google.gson.reflect.TypeToken

class AdTypeToken : TypeToken<SplashAdType>()
