package app.di

import android.content.SharedPreferences
import app.prefs.storage.SharedPreferencesStringStorage
import app.zaltatec.PrerequisitesStateSerializer
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

/**
 * Holds no state; each call builds a new PrerequisitesStateSerializer over the DataFile.LOCAL_DATA
 * preferences.
 */
object ZaltaTecStateProvider : Function1<qh.k_2, PrerequisitesStateSerializer> {
    /**
     * The processor comes through ProcessorTokenAlt, which captures the same vg.a_2 type as
     * ProcessorToken.
     */
    override fun invoke(
        provider: qh.k_2,
    ): PrerequisitesStateSerializer {

        // Changing persistenceKey or DataFile.LOCAL_DATA points the storage elsewhere, so earlier
        // written state is not read back.
        return PrerequisitesStateSerializer(
            fullStateStorage = SharedPreferencesStringStorage(
                // The preferences are bound with the data file they belong to as argument
                preferences = provider
                    .d()
                    .b(
                        GenericJVMTypeTokenDelegate(
                            typeToken(StorageKeyTokenLocal().superType) as JVMTypeToken<DataFile>,
                            DataFile::class.java,
                        ),
                        GenericJVMTypeTokenDelegate(
                            typeToken(PreferencesTokenLocal().superType) as JVMTypeToken<SharedPreferences>,
                            SharedPreferences::class.java,
                        ),
                        DataFile.LOCAL_DATA,
                    ) as SharedPreferences,
                persistenceKey = "quit_block_full_prev_state",
            ),
            processor = provider
                .d()
                .c(
                    GenericJVMTypeTokenDelegate(
                        typeToken(ProcessorTokenAlt().superType) as JVMTypeToken<vg.a_2>,
                        vg.a_2::class.java,
                    ),
                    null,
                ) as vg.a_2,
        )
    }
}
