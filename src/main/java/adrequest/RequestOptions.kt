/*
 * Holds a fixed set of request flags and numeric limits, identified either by an integer hash or
 * by a string key whose hash comes from KeyHashing.default. The primary constructor takes the hash
 * as given, while the secondary one derives it from the key and keeps the key. Builder collects
 * values through chained setters and picks one of the two constructors in build. equals and
 * hashCode cover every field, the private key included.
 */
package adrequest

class RequestOptions(
    val testMode: Boolean,
    val cacheEnabled: Boolean,
    idHash: Int,
    val fromCache: Boolean,
    val strict: Boolean,
    val maxAge: Int,
    val minSize: Int,
    val maxSize: Int,
    val limit: Int
) {
    /**
     * Equals the given value or, when built from a key, the hashCode of what
     * KeyHashing.default.hashOf returns for that key.
     */
    val idHash = idHash
        get() = field
    /**
     * Only the key constructor sets this, after the primary constructor has run, so it stays null
     * for options made from a bare hash. Since equals compares it, a key-built instance never
     * equals a hash-built one unless that key is null.
     */
    private var key: String? = null

    constructor(
        testMode: Boolean,
        cacheEnabled: Boolean,
        key: String?,
        fromCache: Boolean,
        strict: Boolean,
        maxAge: Int,
        minSize: Int,
        maxSize: Int,
        limit: Int
    ) :
        this(
            testMode,
            cacheEnabled,
            KeyHashing.default.hashOf(key).hashCode(),
            fromCache,
            strict,
            maxAge,
            minSize,
            maxSize,
            limit
        ) {
        this.key = key
    }

    /**
     * Compares all nine constructor values and the key one by one, returning false at the first
     * mismatch. The javaClass check rejects null and any object of another class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || this.javaClass != other.javaClass) {
            return false
        }
        val x = other as RequestOptions
        if (this.testMode != x.testMode) {
            return false
        }
        if (this.cacheEnabled != x.cacheEnabled) {
            return false
        }
        if (this.idHash != x.idHash) {
            return false
        }
        if (this.key != x.key) {
            return false
        }
        if (this.fromCache != x.fromCache) {
            return false
        }
        if (this.strict != x.strict) {
            return false
        }
        if (this.maxAge != x.maxAge) {
            return false
        }
        if (this.minSize != x.minSize) {
            return false
        }
        if (this.maxSize != x.maxSize) {
            return false
        }
        if (this.limit != x.limit) {
            return false
        }
        return true
    }

    /**
     * Folds the fields in the same order as equals, as result * 31 + next, with booleans as 1 or 0
     * and a null key as 0. For example, testMode true then cacheEnabled false gives 1 * 31 + 0 =
     * 31 before idHash is added; Int overflow wraps.
     */
    override fun hashCode(): Int {
        var result = if (testMode) 1 else 0
        result *= 31
        result += if (cacheEnabled) 1 else 0
        result *= 31
        result += idHash
        result *= 31
        result += key?.hashCode() ?: 0
        result *= 31
        result += if (fromCache) 1 else 0
        result *= 31
        result += if (strict) 1 else 0
        result *= 31
        result += maxAge
        result *= 31
        result += minSize
        result *= 31
        result += maxSize
        result *= 31
        result += limit
        return result
    }

    open class Builder {
        private var testMode: Boolean = false
        private var cacheEnabled: Boolean = false
        /**
         * Every Int defaults to -1, which build passes on unchanged when no setter is called.
         */
        private var idHash: Int = -1
        private var key: String? = null
        private var fromCache: Boolean = false
        private var strict: Boolean = false
        private var maxAge: Int = -1
        private var minSize: Int = -1
        private var maxSize: Int = -1
        private var limit: Int = -1

        fun setTestMode(value: Boolean): Builder {
            testMode = value
            return this
        }

        fun setCacheEnabled(value: Boolean): Builder {
            cacheEnabled = value
            return this
        }

        /**
         * Clears any key set earlier, so build takes the hash path; whichever of this and setKey
         * is called last wins.
         */
        fun setIdHash(idHash: Int, fromCache: Boolean, strict: Boolean = false): Builder {
            this.idHash = idHash
            this.key = null
            this.fromCache = fromCache
            this.strict = strict
            return this
        }

        /**
         * Resets idHash to -1, so with a null key build uses the hash constructor and the options
         * carry idHash -1.
         */
        fun setKey(key: String?, fromCache: Boolean, strict: Boolean): Builder {
            this.idHash = -1
            this.key = key
            this.fromCache = fromCache
            this.strict = strict
            return this
        }

        fun setMaxAge(value: Int): Builder {
            maxAge = value
            return this
        }

        fun setMinSize(value: Int): Builder {
            minSize = value
            return this
        }

        fun setMaxSize(value: Int): Builder {
            maxSize = value
            return this
        }

        fun setLimit(value: Int): Builder {
            limit = value
            return this
        }

        /**
         * Copies key to a local so the null check smart-casts; a non-null key goes through the key
         * constructor, which computes idHash itself.
         */
        fun build(): RequestOptions {
            val key1 = key
            return if (key1 != null) {
                RequestOptions(
                    testMode = testMode,
                    cacheEnabled = cacheEnabled,
                    key = key1,
                    fromCache = fromCache,
                    strict = strict,
                    maxAge = maxAge,
                    minSize = minSize,
                    maxSize = maxSize,
                    limit = limit
                )
            } else {
                RequestOptions(
                    testMode = testMode,
                    cacheEnabled = cacheEnabled,
                    idHash = idHash,
                    fromCache = fromCache,
                    strict = strict,
                    maxAge = maxAge,
                    minSize = minSize,
                    maxSize = maxSize,
                    limit = limit
                )
            }
        }
    }
}
