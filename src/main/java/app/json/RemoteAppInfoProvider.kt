/*
 * Exposes the remote translate link and version code as LiveData.
 */
package app.json

import androidx.lifecycle.LiveData

interface RemoteAppInfoProvider {

    fun getTranslateLink(): LiveData<String?>

    fun getVersionCode(): LiveData<Int?>
}
