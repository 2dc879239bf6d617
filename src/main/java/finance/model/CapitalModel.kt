/*
 * Capital record whose name may be absent; toString prints it under the label "nome".
 */
package finance.model

data class CapitalModel (

        val capitalId: Int,

        val name: String? = null

) {
    override fun toString(): String = "CapitalModel(capitalId=$capitalId, nome=$name)"
}
