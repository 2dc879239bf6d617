/*
 * Read-write settings that pair an integer level with an enabled flag.
 */
package settings

interface JourneyAdSettings {
    var level: Int

    var isEnabled: Boolean
}
