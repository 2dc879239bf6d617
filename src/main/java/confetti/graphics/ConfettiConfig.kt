/*
 * Holds mutable confetti settings for fading, lifetime, rotation and acceleration.
 */
package confetti.graphics

data class ConfettiConfig(
        var fadeOut: Boolean = false,
        var timeToLive: Long = 2000,
        var rotate: Boolean = true,
        var accelerate: Boolean = true
)
