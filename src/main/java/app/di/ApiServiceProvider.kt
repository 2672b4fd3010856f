/*
 * Builds the Retrofit RemoteAppApi from DI: the injected OkHttpClient, a base URL from string
 * resources, and a converter factory made from one more injected instance.
 */
package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import app.json.RemoteAppApi
import app.json.RemoteAppConverterFactory
import android.content.Context
import com.velvatro.alarmclock.R
import retrofit2.Retrofit

object ApiServiceProvider : (NoArgBindingDI<Any>) -> RemoteAppApi {

  override fun invoke(di: NoArgBindingDI<Any>): RemoteAppApi {
    return Retrofit.Builder()
      .client(di.instance())
      .baseUrl(di.instance<Context>().getString(R.string.remote_app_base_url))
      .addConverterFactory(
        RemoteAppConverterFactory(
          di.instance()
        )
      )
      .build()
      .create(RemoteAppApi::class.java)
  }
}
