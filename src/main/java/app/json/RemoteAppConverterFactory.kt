package app.json

import com.belmenix.icantwakeup.model.entity.RemoteAppInfo
import app.billing.DispatchListener
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.regex.Pattern

class RemoteAppConverterFactory(private val moshi: Moshi) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Only the two remote info types get a converter; null lets other factories handle
        // everything else.
        return when (type) {
            // The body is an object holding only CurrentVersionCode, e.g. {"CurrentVersionCode":123}.
            RemoteAppInfo.RemoteAppVersionInfo::class.java -> DispatchListener(this, 1)
            // A single TranslateLink key whose value is an http or https URL made only of letters,
            // digits, dots and slashes; query strings and hyphens are not admitted.
            RemoteAppInfo.RemoteTranslateLinkInfo::class.java -> Converter<ResponseBody, RemoteAppInfo.RemoteTranslateLinkInfo> {
                parseWithRegex(it, RemoteAppInfo.RemoteTranslateLinkInfo::class.java, "\\{\"TranslateLink\":\"https?:\\/\\/[a-zA-Z0-9.\\/]+\"\\}")
            }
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
