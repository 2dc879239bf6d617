/*
 * Holds ten string values decoded from StringTableFour when the object is first accessed; only the
 * first and last are exposed through getters.
 */
package util.keys

import lookup.hashed.StringTableFour

object StringKeys {

    /**
     * Each entry is decoded once during object initialization, so the getters return cached values
     * without decoding again.
     */
    private val key1 = StringTableFour.decode(-3029959962L)

    private val key2 = StringTableFour.decode(-97519240474L)

    private val key3 = StringTableFour.decode(-217778324762L)

    private val key4 = StringTableFour.decode(-398166951194L)

    private val key5 = StringTableFour.decode(-527015970074L)

    private val key6 = StringTableFour.decode(-703109629210L)

    private val key7 = StringTableFour.decode(-857728451866L)

    private val key8 = StringTableFour.decode(-1008052307226L)

    private val key9 = StringTableFour.decode(-1171261064474L)

    private val key10 = StringTableFour.decode(-1338764789018L)

    fun getFirstKey() = key1

    fun getLastKey() = key10

}
