/*
 * Maps each raffle key type to its string: checked_item or link.
 */
package br.com.lanvato.dto.gamification

enum class GamificationRaffleKeyTypeEnum(val key: String) {
    CHECKED_ITEM("checked_item"),
    LINK("link")
}
