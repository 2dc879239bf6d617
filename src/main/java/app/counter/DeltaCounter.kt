/*
 * A mutable running total that add raises by a given, possibly negative, interval.
 */
package app.counter

data class DeltaCounter(var count:Int=0){
    fun add(interval:Int){
        count+=interval
    }
}
