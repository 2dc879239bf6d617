/*
 * Orders authentications by descending id, comparing right before left, so the highest id sorts
 * first.
 */
package nubank.integrator

import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

class NubankAuthenticationComparator : Comparator<NubankAuthentication> {
    override fun compare(left: NubankAuthentication, right: NubankAuthentication): Int {
        return compareValues(right.id, left.id)
    }
}
