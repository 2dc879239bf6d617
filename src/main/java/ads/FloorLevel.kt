/*
 * Three floor levels, declared in order from HIGH down to NO_FLOOR.
 */
package ads

enum class FloorLevel {
    HIGH, MID, NO_FLOOR
}
