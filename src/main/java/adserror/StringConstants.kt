/*
 * Exposes six values, each obtained by passing a fixed Long key to StringTableThree.decode.
 * Callers read them as plain properties of this object.
 */
package adserror

import lookup.hashed.StringTableThree

object StringConstants {
    // Values are decoded once, when the object is initialised.
    val constantOne = StringTableThree.decode(-3_303_659_735L)
    val constantTwo = StringTableThree.decode(-170_807_384_279L)
    val constantThree = StringTableThree.decode(-338_311_108_823L)
    val constantFour = StringTableThree.decode(-505_814_833_367L)
    val constantFive = StringTableThree.decode(-673_318_557_911L)
    val constantSix = StringTableThree.decode(-840_822_282_455L)
}
