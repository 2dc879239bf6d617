/*
 * Enumerates the supported banks, each with a numeric-string bank code, a display title and a hex
 * color. Display names come from getName, which every constant overrides, and only NUBANK varies
 * the result by integration mode. The companion offers two lookups: findByTitle matches the title
 * exactly, and fromString matches more loosely.
 */
package br.com.lanvato.entities

import androidx.annotation.Keep

@Keep
enum class IntegrationBank(val code: String, val title: String, val color: String) {
    NUBANK("260", "Nubank", "#9933CC") {
        override fun getName(mode: IntegrationMode): String {
            // In account mode Nubank is shown as "NuConta"; the other modes fall back to the
            // title.
            if (mode == IntegrationMode.ACCOUNT) {
                return "NuConta"
            }

            return title
        }
    },
    ITAU("341", "Itaú", "#FF8A00") {
        override fun getName(mode: IntegrationMode): String {
            return title
        }
    },
    SANTANDER("033", "Santander", "#CC0000") {
        override fun getName(mode: IntegrationMode): String {
            return title
        }
    },
    CAIXA("104", "Caixa", "#2A14FF") {
        override fun getName(mode: IntegrationMode): String {
            return title
        }
    },
    BB("001", "Banco do Brasil", "#FDD835") {
        override fun getName(mode: IntegrationMode): String {
            return title
        }
    };

    abstract fun getName(mode: IntegrationMode): String

    /**
     * A preference key for each bank; for example, ITAU gives "integration-intro-alert/341".
     */
    val introPreference get() = "integration-intro-alert/$code"

    companion object {
        @JvmStatic
        fun findByTitle(title: String): IntegrationBank? {
            // The match is exact and case-sensitive, and the result is null when no title matches.
            return values().firstOrNull { it.title == title }
        }

        /** The bank that a server or config value names: its constant name, bank code or title, in any case. */
        @JvmStatic
        fun fromString(value: String?): IntegrationBank? =
            values().firstOrNull { it.name.equals(value, true) || it.code == value || it.title.equals(value, true) }
    }
}
