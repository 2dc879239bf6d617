package issuer.mapper

import app.issuer.IssuerDTO
import br.com.lanvato.lanvato.issuer.remote.model.IssuerModel

class IssuerModelMapper {

    /**
     * The arguments are positional, so their order must follow the IssuerDTO constructor's
     * parameter order.
     */
    fun toIssuer(model: IssuerModel): IssuerDTO {
        return IssuerDTO(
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
