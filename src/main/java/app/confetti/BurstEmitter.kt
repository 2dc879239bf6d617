package app.confetti

class BurstEmitter : Emitter() {
    var count: Int = 0
    private var fired = false

    override fun update(deltaTime: Float) {
        // Only burst once, on the first update if not yet fired
        if (!fired) {
            fired = true
            // A count of zero or less spawns nothing but still finishes the emitter.
            repeat(count) { onBurst?.invoke() }
        }
    }

    override fun isFinished(): Boolean = fired
}
