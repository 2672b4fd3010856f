package app.di

import app.zaltatec.ZaltaTec
import app.prefs.SettingsHub
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ZaltaTecProvider : (NoArgBindingDI<Any>) -> ZaltaTec {

  /**
   * ringtoneSetting (the quit-block defaults) is read once, when ZaltaTec is created, from SettingsHub.
   */
  override fun invoke(di: NoArgBindingDI<Any>): ZaltaTec =
    ZaltaTec(settings = di.instance<SettingsHub>().ringtoneSetting)
}
