package app.locale2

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

    companion object {
        fun supportedLocales(): List<AppLocale> = values().toList()

        fun defaultLocale() = EN
    }
}
