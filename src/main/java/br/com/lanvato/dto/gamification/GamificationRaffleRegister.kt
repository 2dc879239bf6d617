/*
 * Holds one non-null gamification key, so it has no empty constructor.
 */
package br.com.lanvato.dto.gamification

data class GamificationRaffleRegister(var gamificationKey: String)
