package banking.institution

/** The forms and the currency sheet name the same currency type under both names. */
typealias Currency = Currency2
