/*
 * Describes one toggle row with Int title and subtitle values; id and isChecked default to 0 and
 * false.
 */
package app.contacts

data class MarketingSettingItem
    (
    var id: Int = 0,

    var title: Int,

    var subtitle: Int,

    var isChecked: Boolean = false,
)
