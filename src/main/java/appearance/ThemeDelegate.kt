package appearance

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app-wide appearance settings that LanvatoApp applies at start: vector drawables from
 * resources, and the night mode stored under "preference_theme" (an AppCompatDelegate mode:
 * -1 follows the system, 1 light, 2 dark, 3 by battery saver).
 */
object ThemeDelegate {

    fun setVectorsFromResourcesEnabled(enabled: Boolean) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(enabled)
    }

    fun setNightMode(mode: Int) {
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
