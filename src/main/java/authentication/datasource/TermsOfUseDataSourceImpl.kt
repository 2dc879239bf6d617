package authentication.datasource

import app.auth.api.TermsApi

class TermsOfUseDataSourceImpl(
    private val service: TermsApi,
) : TermsOfUseDataSource {

    override suspend fun acceptTermsOfUse() {
        service.acceptAllTerms()
    }
}
