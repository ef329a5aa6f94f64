/*
 * The interface language the user picks; SYSTEM follows the device locale. The id is the stored
 * and transported form.
 */
package io.github.drasavan.tiktokfocus.core.model

import java.util.Locale

enum class AppLanguage(val id: String) {
    SYSTEM("system"),
    ZH("zh"),
    EN("en");

    /** ZH and EN are fixed; SYSTEM is English when the locale's language is English. */
    fun resolveIsEnglish(systemLocale: Locale): Boolean = when (this) {
        ZH -> false
        EN -> true
        SYSTEM -> systemLocale.language == Locale.ENGLISH.language
    }

    companion object {
        /** An unknown or missing id falls back to SYSTEM. */
        fun fromId(id: String?): AppLanguage = entries.firstOrNull { it.id == id } ?: SYSTEM
    }
}
