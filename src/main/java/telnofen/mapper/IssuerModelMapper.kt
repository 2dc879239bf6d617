package telnofen.mapper

import app.issuer.IssuerDto
import br.com.lanvato.lanvato.telnofen.remote.model.IssuerModel

class IssuerModelMapper {

    /**
     * The arguments are positional, so their order must follow the IssuerDto constructor's
     * parameter order.
     */
    fun toIssuer(model: IssuerModel): IssuerDto {
        return IssuerDto(
            model.id,
            model.ranking,
            model.color,
            model.keyWord,
            model.logoUrl,
            model.institutionId,
            model.name
        )
    }
}
