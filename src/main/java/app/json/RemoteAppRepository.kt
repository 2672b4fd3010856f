/*
 * Starts both remote fetches when constructed and hands out their mapped results as LiveData
 * through the provider getters. Each field is built in init by fetching one RemoteAppInfo subtype,
 * observing the call's result forever and copying one plain field of the parsed object into the
 * exposed LiveData. A failed fetch publishes null.
 */
package app.json

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.RemoteAppInfo

class RemoteAppRepository(private val api: RemoteAppApi) : RemoteAppInfoProvider {

    /**
     * Holds the translateLink from the remote file, or null before loading or after an error.
     */
    private val translateLinkLiveData: LiveData<String?>
    /**
     * Holds currentVersionCode, e.g. 123 for the body {"CurrentVersionCode":123}, or null after an
     * error.
     */
    private val versionCodeLiveData: LiveData<Int?>

    /**
     * LiveData values must be set and observeForever called on the main thread, so the repository
     * has to be constructed there.
     */
    init {
        // The when subject is the version-info class, so the first branch builds the source. The
        // outer observer then copies its currentVersionCode into this LiveData.
        versionCodeLiveData = MutableLiveData<Int?>().also {
            (when (RemoteAppInfo.RemoteAppVersionInfo::class) {

                    RemoteAppInfo.RemoteAppVersionInfo::class -> {
                        // The path is relative, so Retrofit resolves it against its base URL.
                        MutableLiveData<RemoteAppInfo.RemoteAppVersionInfo?>().also { data ->
                            api.fetchAppVersionInfo("ICWUAppRemoteFiles/appInfo.txt")
                                .multiResult()
                                .observeForever { result ->
                                result.value?.also { data.value = it }
                                // This check runs after the value is stored, so an error wins. A
                                // result carrying both leaves null, which the outer observer turns
                                // into a null version code.
                                if (result.error != null) {
                                    data.value = null
                                }
                            }
                        }
                    }

                    RemoteAppInfo.RemoteTranslateLinkInfo::class -> {
                        MutableLiveData<RemoteAppInfo.RemoteTranslateLinkInfo?>().also { data ->
                            api.fetchTranslateLinkInfo("ICWUAppRemoteFiles/appInfo.txt")
                                .multiResult()
                                .observeForever { result ->
                                result.value?.also { data.value = it }
                                if (result.error != null) {
                                    data.value = null
                                }
                            }
                        }
                    }

                    else -> throw IllegalStateException("unknown RemoteAppInfo")
                } as LiveData<RemoteAppInfo?>).observeForever { data ->
                it.value = (data as RemoteAppInfo.RemoteAppVersionInfo?)?.currentVersionCode
            }
        }

        // Same pipeline as above, but the subject selects the translate-link branch and the outer
        // observer extracts translateLink.
        translateLinkLiveData = MutableLiveData<String?>().also {
            (when (RemoteAppInfo.RemoteTranslateLinkInfo::class) {

                    RemoteAppInfo.RemoteAppVersionInfo::class -> {
                        MutableLiveData<RemoteAppInfo.RemoteAppVersionInfo?>().also { data ->
                            api.fetchAppVersionInfo("ICWUAppRemoteFiles/appInfo.txt")
                                .multiResult()
                                .observeForever { result ->
                                result.value?.also { data.value = it }
                                if (result.error != null) {
                                    data.value = null
                                }
                            }
                        }
                    }

                    RemoteAppInfo.RemoteTranslateLinkInfo::class -> {
                        // Reads the same file as the version fetch. The translate-link converter
                        // keeps only the matching TranslateLink object.
                        MutableLiveData<RemoteAppInfo.RemoteTranslateLinkInfo?>().also { data ->
                            api.fetchTranslateLinkInfo("ICWUAppRemoteFiles/appInfo.txt")
                                .multiResult()
                                .observeForever { result ->
                                result.value?.also { data.value = it }
                                if (result.error != null) {
                                    data.value = null
                                }
                            }
                        }
                    }

                    else -> throw IllegalStateException("unknown RemoteAppInfo")
                } as LiveData<RemoteAppInfo?>).observeForever { data ->
                it.value = (data as RemoteAppInfo.RemoteTranslateLinkInfo?)?.translateLink
            }
        }
    }

    /**
     * Returns the same instance on every call, so all observers share one fetch.
     */
    override fun getTranslateLink(): LiveData<String?> {
        return translateLinkLiveData
    }

    override fun getVersionCode(): LiveData<Int?> {
        return versionCodeLiveData
    }

}
