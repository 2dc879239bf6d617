package risk

/**
 * The indexes an investment's return can follow, offered in the form's variation-index dialog;
 * OUTRO lets the user type another.
 */
enum class RiskOption(val label: String) {
    CDI("CDI"),
    SELIC("Selic"),
    IPCA("IPCA"),
    IGPM("IGP-M"),
    POUPANCA("Poupança"),
    PREFIXADO("Prefixado"),
    OUTRO("Outro"),
}
