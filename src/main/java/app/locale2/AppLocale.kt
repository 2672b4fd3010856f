package app.locale2

import com.velvatro.alarmclock.R
import java.util.Locale

/**
 * The languages the app ships texts for. Each knows since which release it is offered and from
 * which release on its translation was reduced (0: never).
 */
enum class AppLocale(
    val locale: Locale,
    val translationState: TranslationState,
    val availableSinceVersion: Int,
    val downgradeVersion: Int
) {
    EN(Locale.ENGLISH, TranslationState.FULLY_TRANSLATED, 0, 0);

    enum class TranslationState {
        FULLY_TRANSLATED,
        PARTIALLY_TRANSLATED,
        MACHINE_TRANSLATED
    }

    fun toLocale(): Locale = locale

    fun languageCode(): String = locale.language

    /**
     * Raw resource with the built-in pairs of the match task in this language; null when there are none.
     */
    val matchPairsRawRes: Int?
        get() = when (this) {
            EN -> R.raw.match_pairs_en
        }

    companion object {
        fun supportedLocales(): List<AppLocale> = values().toList()

        fun defaultLocale() = EN
    }
}
