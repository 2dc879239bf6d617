/*
 * Builds ContentValues for writing an IntegrationEntity under the name, mode, bank and parent_id
 * columns, leaving out id.
 */
package app.mapper2

import android.content.ContentValues
import integration2.IntegrationEntity

object WalletContentMapper {

    fun toContentValues(from: IntegrationEntity): ContentValues {
        val values = ContentValues()

        values.put("name", from.name)
        values.put("mode", from.mode)
        values.put("bank", from.bank)
        values.put("parent_id", from.parentId)

        return values
    }
}
