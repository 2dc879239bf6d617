package app.session2

/**
 * The sign-up password rules, one object per rule state. Sealed, so an exhaustive when must
 * cover every object or add else.
 */
sealed interface SessionError {

    object Empty : SessionError
    object OnlyAlphanumeric : SessionError
    object SpecialCharacters : SessionError
    object UppercaseFound : SessionError
    object UppercaseMissing : SessionError
    object LowercaseFound : SessionError
    object LowercaseMissing : SessionError
    object DigitFound : SessionError
    object DigitMissing : SessionError
    object TooShort : SessionError
    object LongEnough : SessionError
}
