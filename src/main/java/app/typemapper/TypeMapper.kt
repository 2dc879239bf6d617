/*
 * Converts issuer data between the IssuerDTO transfer type and the IntegrationIssuer model, in
 * both directions, through two mirror methods.
 */
package app.typemapper

import app.integration2.IntegrationIssuer
import app.issuer.IssuerDTO

class TypeMapper {

    fun toModel(type: IssuerDTO): IntegrationIssuer {
        return IntegrationIssuer(
            id = type.id,
            ranking = type.ranking,
            color = type.color,
            keyWord = type.keyWord,
            logoUrl = type.logoUrl,
            institutionId = type.institutionId,
            name = type.name
        )
    }

    /**
     * The inverse of toModel. Each of the seven fields is copied as is, with no conversion or
     * check.
     */
    fun toEntity(type: IntegrationIssuer): IssuerDTO {
        return IssuerDTO(
            id = type.id,
            ranking = type.ranking,
            color = type.color,
            keyWord = type.keyWord,
            logoUrl = type.logoUrl,
            institutionId = type.institutionId,
            name = type.name
        )
    }
}
