/*
 * Builds the shared OkHttpClient with request logging and 30-second connect, write and read
 * timeouts.
 */
package app.di

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.bindings.NoArgBindingDI
import java.util.concurrent.TimeUnit

object HttpClientProvider : (NoArgBindingDI<Any>) -> OkHttpClient {

  override fun invoke(di: NoArgBindingDI<Any>): OkHttpClient {
    val unit = TimeUnit.SECONDS
    return OkHttpClient.Builder()
      .addInterceptor(
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
      )
      .connectTimeout(30, unit)
      .writeTimeout(30, unit)
      .readTimeout(30, unit)
      .build()
  }
}
