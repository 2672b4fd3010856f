package di.types

import android.accounts.AccountManager
import org.kodein.type.TypeReference

/**
 * Subclassing keeps AccountManager in the generic signature for Kodein lookups.
 */
class AccountManagerType : TypeReference<AccountManager>()
