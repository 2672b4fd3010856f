package app.di

import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI

object JsonProvider : (NoArgBindingDI<Any>) -> Json {

  override fun invoke(di: NoArgBindingDI<Any>): Json {
    return Json {
      // Unknown keys are skipped, so payloads with extra fields still decode; JsonConfigurator
      // sets that and registers the stored entities' serializers.
      JsonConfigurator(this)
    }
  }
}
