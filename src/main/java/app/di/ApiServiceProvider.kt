package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import app.json.RemoteAppApi
import app.json.RemoteAppConverterFactory
import app.net.callback.Retrofit

object ApiServiceProvider : (NoArgBindingDI<Any>) -> RemoteAppApi {

  override fun invoke(di: NoArgBindingDI<Any>): RemoteAppApi {
    // Client and converter input are resolved by type only, so each needs exactly one untagged
    // binding.
    return Retrofit.Builder()
      .client(di.instance())
      .baseUrl("https://alarmapp.example/")
      .addConverterFactory(
        RemoteAppConverterFactory(
          di.instance()
        )
      )
      .build()
      .create(RemoteAppApi::class.java)
  }
}
