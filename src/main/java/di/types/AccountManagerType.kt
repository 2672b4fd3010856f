/*
 * Captures AccountManager as a Kodein TypeReference that keeps its type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.accounts.AccountManager
import org.kodein.type.TypeReference

class AccountManagerType : TypeReference<AccountManager>()
