package app.json

import com.belmenix.icantwakeup.model.entity.RemoteAppInfo
import app.events.ActionDispatcher
import app.billing.DispatchListener
import yg.ResponseBody
import app.net.callback.Converter
import app.net.callback.Retrofit
import zc.JsonDataException
import zc.Moshi
import java.lang.reflect.Type
import java.util.regex.Pattern

class RemoteAppConverterFactory(private val moshi: Moshi) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Only the two remote info types get a converter; null lets other factories handle
        // everything else.
        return when (type) {
            RemoteAppInfo.RemoteAppVersionInfo::class.java -> DispatchListener(this, 1)
            RemoteAppInfo.RemoteTranslateLinkInfo::class.java -> ActionDispatcher(this)
            else -> null
        }
    }

    /**
     * Finds the first match of [regex] in the body and parses it with Moshi.
     */
    fun <T> parseWithRegex(responseBody: ResponseBody, clazz: Class<T>, regex: String): T {
        val regexMatch = Pattern
            .compile(regex)
            .let { p ->
                val s = responseBody.string()
                p.matcher(s)
            }
            .takeIf { it.find(0) }
            ?: throw JsonDataException("acme.RemoteAppVersionConverter - Could not find $regex regex in response")

        // group() is the entire first match; a null parse result also throws.
        return regexMatch.group()
            .let { moshi.adapter(clazz).fromJson(it) }
            ?: throw JsonDataException("acme.RemoteAppVersionConverter - Could not parse $regex regex with Moshi")
    }

}
