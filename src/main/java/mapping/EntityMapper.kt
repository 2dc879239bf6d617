/*
 * Copies an issuer DTO field by field into the Issuer model without transforming any value, so a
 * field added to both types is dropped unless it is listed here.
 */
package mapping

import app.issuer.IssuerDTO
import app.model.Issuer

class EntityMapper{

    fun toModel(entity: IssuerDTO): Issuer {
        return Issuer(
            id = entity.id,
            ranking = entity.ranking,
            color = entity.color,
            keyWord = entity.keyWord,
            logoUrl = entity.logoUrl,
            institutionId = entity.institutionId,
            name = entity.name
        )
    }
}
