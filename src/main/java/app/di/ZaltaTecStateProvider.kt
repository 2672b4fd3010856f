/*
 * Builds a PrerequisitesStateSerializer from a SharedPreferencesStringStorage and a Json instance
 * taken from the DI container. The preferences come from the factory binding that takes a DataFile
 * argument. That binding is found through StorageKeyTokenLocal and PreferencesTokenLocal and is
 * called with DataFile.LOCAL_DATA. The storage is then bound to the fixed key
 * quit_block_full_prev_state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.prefs.storage.SharedPreferencesStringStorage
import app.zaltatec.PrerequisitesStateSerializer
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI
import kotlinx.serialization.json.Json

/**
 * The object holds no fields, so every invocation performs both lookups and returns a new
 * serializer around a new string storage.
 */
object ZaltaTecStateProvider : Function1<NoArgBindingDI<Any>, PrerequisitesStateSerializer> {
    /**
     * The processor comes through ProcessorTokenAlt, which captures the same Json type as
     * ProcessorToken.
     */
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): PrerequisitesStateSerializer {

        // Both the preferences lookup and the Json lookup pass null as the tag, so only untagged
        // bindings of those types can satisfy them.
        return PrerequisitesStateSerializer(
            storage = SharedPreferencesStringStorage(
                // The preferences are bound with the data file they belong to as argument
                prefs = provider
                    .directDI
                    .Instance(
                        GenericJVMTypeTokenDelegate(
                            typeToken(StorageKeyTokenLocal().superType) as JVMTypeToken<DataFile>,
                            DataFile::class.java,
                        ),
                        GenericJVMTypeTokenDelegate(
                            typeToken(PreferencesTokenLocal().superType) as JVMTypeToken<SharedPreferences>,
                            SharedPreferences::class.java,
                        ),
                        null,
                        DataFile.LOCAL_DATA) as SharedPreferences,
                key = "quit_block_full_prev_state",
            ),
            json = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ProcessorTokenAlt().superType) as JVMTypeToken<Json>,
                        Json::class.java,
                    ),
                    null,
                ) as Json,
        )
    }
}
