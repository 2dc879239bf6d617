/*
 * Converts an IntegrationIssuer into ContentValues keyed by database column names, for
 * IssuerRepository.insert. The id field is not written, so only the six listed columns are set.
 */
package issuer2

import android.content.ContentValues
import app.integration2.IntegrationIssuer

object IssuerContentMapper {

    fun toContentValues(from: IntegrationIssuer): ContentValues {
        val values = ContentValues()
        values.put("ranking", from.ranking)
        values.put("color", from.color)
        values.put("key_word", from.keyWord)
        values.put("logo_url", from.logoUrl)
        values.put("institution_id", from.institutionId)
        values.put("name", from.name)
        return values
    }
}
