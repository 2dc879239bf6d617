/*
 * Spawns confetti particles in response to emitter bursts. The init block hooks addConfetti onto
 * onBurst, so every burst the emitter fires creates one particle at the current location. Each
 * particle gets a random size, shape and color, a launch vector drawn from the velocity ranges,
 * and its lifetime, fade and motion flags from the config.
 */
package app.confetti

import confetti.graphics.ConfettiConfig
import confetti.graphics.ConfettiShape
import confetti.graphics.ConfettiSize
import confetti.graphics.Vector
import modules.Location
import modules.Velocity
import particle.Particle
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class ConfettiSystem(
    private val location: Location,
    private val velocity: Velocity,
    private val sizes: Array<ConfettiSize>,
    private val shapes: Array<ConfettiShape>,
    private val colors: IntArray,
    private val config: ConfettiConfig,
    private val emitter: Emitter
) {
    private val random = Random()
    private val particles: MutableList<Particle> = mutableListOf()
    var active: Boolean = true
    private var gravity = Vector(0f, 0.01f)

    /**
     * Assigning onBurst replaces any callback the emitter already held, so this emitter then feeds
     * only this system.
     */
    init {
        // Listen for emitter bursts to spawn confetti
        emitter.onBurst = ::addConfetti
    }

    private fun addConfetti() {
        val position = Vector(location.x, location.y)
        // The sizes, shapes and colors arrays must each hold at least one item, because
        // Random.nextInt(0) throws IllegalArgumentException.
        val size = sizes[random.nextInt(sizes.size)]
        val shape = shapes[random.nextInt(shapes.size)]
        val color = colors[random.nextInt(colors.size)]

        val ttl = config.timeToLive
        val fadeOut = config.fadeOut

        // Speed and angle properties based on velocity model
        val speed = if (velocity.maxSpeed == null) velocity.minSpeed else {
            // This interpolates linearly between the speeds; for example, min 2, max 6 and a draw
            // of 0.5 give a speed of 4.
            velocity.minSpeed + (velocity.maxSpeed - velocity.minSpeed) * velocity.random.nextFloat()
        }
        val angle = if (velocity.maxAngle == null) velocity.minAngle else {
            velocity.minAngle + (velocity.maxAngle - velocity.minAngle) * velocity.random.nextDouble()
        }

        // The angle is in radians, so angle 0 with speed 4 gives the vector (4, 0).
        val vx = cos(angle).toFloat() * speed
        val vy = speed * sin(angle).toFloat()
        val velocityVector = Vector(vx, vy)

        particles.add(
            Particle(
                position, color, size, shape, ttl, fadeOut,
                gravity = gravity, velocity = velocityVector,
                rotate = config.rotate, accelerate = config.accelerate, spin = velocity.spin
            )
        )
    }

}
