/*
 * Wraps two affiliate calls on AffiliateApi behind Retrofit's asynchronous enqueue and turns each
 * outcome into a ResponseCallback result. Both methods follow the same path: an HTTP success goes
 * to onSuccess, an HTTP error goes to onError with a string resource id, and a transport failure
 * goes to onError with null. Callers can therefore tell the two kinds of error apart by whether an
 * id is present. The Koin-provided api is the only shared state.
 */
package app.network

import app.callback.ResponseCallback
import app.extensions.ErrorBodyParser
import app.network.api.AffiliateApi
import br.com.galdator.controller.R
import br.com.lanvato.dto.AssociateErrorResponse
import br.com.lanvato.dto.affiliate.AffiliateCodeBody
import br.com.lanvato.dto.affiliate.AffiliateResponse
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AffiliateService : KoinComponent {

    /**
     * Looked up from Koin on first access and then kept; LazyThreadSafetyMode.NONE means that
     * first lookup is done without locking.
     */
    private val api: AffiliateApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    /**
     * The callback is optional: when it is null the request still runs but its outcome is dropped.
     * Success never reports false, so the Boolean passed on is always true.
     */
    fun associate(affiliateCodeBody: AffiliateCodeBody, callback: ResponseCallback<Boolean>?) {
        api.associateUsersWithAffiliates(affiliateCodeBody)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    when {
                        response.isSuccessful -> callback?.onSuccess(true)
                        else -> {
                            // With no error body, or when parsing yields null, the generic message
                            // in the else branch below is used.
                            val errorBody = response.errorBody()?.let {
                                ErrorBodyParser.parse(it)
                            }
                            if (errorBody != null) {
                                // Each known AssociateErrorResponse code maps to its own message;
                                // for example, a body whose code equals NO_CAMPAIGN.code yields
                                // associate_error_3, and any other code gets
                                // codigo_afiliado_error.
                                when (errorBody.code) {
                                    AssociateErrorResponse.ALREADY_ASSOCIATED.code -> {
                                        callback?.onError(R.string.associate_error_1)
                                    }
                                    AssociateErrorResponse.NO_AFFILIATE.code -> {
                                        callback?.onError(R.string.associate_error_2)
                                    }
                                    AssociateErrorResponse.NO_CAMPAIGN.code -> {
                                        callback?.onError(R.string.associate_error_3)
                                    }
                                    else -> {
                                        callback?.onError(R.string.codigo_afiliado_error)
                                    }
                                }
                            } else {
                                callback?.onError(R.string.codigo_afiliado_error)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    callback?.onError(null)
                }

            })
    }


    /**
     * Unlike associate, this callback is required. A successful status with a null body is treated
     * as an error, so onSuccess only ever receives a non-null AffiliateResponse.
     */
    fun fetchAffiliate(affiliateCodeBody: AffiliateCodeBody, callback: ResponseCallback<AffiliateResponse>) {
        api.getAffiliatesProducts(affiliateCodeBody)
            .enqueue(object : Callback<AffiliateResponse> {
                override fun onResponse(
                    call: Call<AffiliateResponse>,
                    response: Response<AffiliateResponse>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()

                        if (data != null) {
                            callback.onSuccess(data)
                        } else {
                            callback.onError(R.string.codigo_afiliado_error)
                        }
                    } else {
                        callback.onError(R.string.codigo_afiliado_error)
                    }
                }

                override fun onFailure(call: Call<AffiliateResponse>, t: Throwable) {
                    callback.onError(null)
                }
            })
    }
}
