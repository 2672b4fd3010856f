/*
 * Satisfies Host with an empty initialize, so calling it has no effect.
 */
package ads

import android.app.Application
import app.consent.ConsentStore

class AdsInitializer(application: Application,
                     val adsInfoStorage: ConsentStore) : Host
{
   override fun initialize()
   {

   }
}
