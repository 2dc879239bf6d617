/*
 * Registers Koin factory bindings that turn Retrofit service interfaces into injectable clients.
 * Most bindings fetch one of three Retrofit instances from Koin by NetworkModule qualifier (main,
 * auth or integration) and call create on it. The rest call ServiceFactory.create with a base URL
 * taken from a literal or from AppConfig. Nothing here holds state. The qualifier or URL chosen
 * for an interface is the only thing that decides where its calls are sent.
 */
package app.di15

import app.auth2.ServiceFactory
import app.di.network.NetworkModule
import app.network.api.AccountApi
import app.network.api.AffiliateApi
import app.network.api.AnalyticsApi
import app.network.api.AuthApi
import app.network.api.BalanceApi
import app.network.api.CurrencyConvertApi
import app.network.api.EventApi
import app.network.api.ExportApi
import app.network.api.FcmTokenApi
import app.network.api.GamificationApi
import app.network.api.GympassApi
import app.network.api.ImportApi
import app.network.api.InviteFriendsApi
import app.network.api.LanguageApi
import app.network.api.LastAccessApi
import app.network.api.ProfileApi
import app.network.api.RdStationApi
import app.network.api.SyncApi
import app.network.api.VideosRepository
import app.network.api.VisionApi
import app.remote2.BankingInstitutionApi
import app.remote2.DevicesApi
import app.remote2.PerformanceApi
import app.remote2.ProvidersAnalyticsApi
import app.remote2.RegistrationApi
import app.remote2.StoreApi
import app.terms.TermsApi
import app.util2.AppConfig
import api.indices.IndicesApi
import domain.repository.IntegrationApi
import faq.FaqApi
import nubank.remote.NubankApi
import retrofit2.Retrofit
import org.koin.dsl.module

/**
 * This module needs another loaded module that registers Retrofit under all three NetworkModule
 * qualifiers. Koin resolves each get only when the binding is requested. A missing qualifier
 * therefore surfaces as an error when that API is first injected, not when apiModule is loaded.
 */
val apiModule = module {
    // factory, not single: every injection calls Retrofit.create again and receives a new proxy.
    // Without an explicit type argument, the binding's type is inferred from create's return,
    // which is the interface passed in.
    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(TermsApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(FaqApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(LanguageApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(EventApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(StoreApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(BankingInstitutionApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(RegistrationApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(DevicesApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(PerformanceApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(LastAccessApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(ProvidersAnalyticsApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(AffiliateApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(AnalyticsApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(RdStationApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(FcmTokenApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(GympassApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(InviteFriendsApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(GamificationApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(BalanceApi::class.java)
    }

    factory {
        get<Retrofit>(NetworkModule.mainRetrofitQualifier()).create(ExportApi::class.java)
    }

    // These four interfaces use the auth-qualified Retrofit instead of the main one. Moving an
    // interface to another backend means changing its qualifier here. The explicit type argument
    // pins each binding to the interface type.
    factory<ProfileApi> { get<Retrofit>(NetworkModule.authRetrofitQualifier()).create(ProfileApi::class.java) }
    factory<SyncApi> { get<Retrofit>(NetworkModule.authRetrofitQualifier()).create(SyncApi::class.java) }
    factory<ImportApi> { get<Retrofit>(NetworkModule.authRetrofitQualifier()).create(ImportApi::class.java) }
    factory<AuthApi> { get<Retrofit>(NetworkModule.authRetrofitQualifier()).create(AuthApi::class.java) }

    // Integration interfaces share a third qualified Retrofit. Requesting NubankApi or
    // IntegrationApi fails unless that qualifier is registered.
    factory<NubankApi> { get<Retrofit>(NetworkModule.integrationRetrofitQualifier()).create(NubankApi::class.java) }
    factory<IntegrationApi> { get<Retrofit>(NetworkModule.integrationRetrofitQualifier()).create(IntegrationApi::class.java) }

    // Vision — usa URL separada
    factory<VisionApi> { ServiceFactory.create("https://vision.googleapis.com/", VisionApi::class.java) }

    // Conversões de moeda
    factory<CurrencyConvertApi> { ServiceFactory.create(AppConfig.currencyApiUrl, CurrencyConvertApi::class.java) }

    // YouTube Data API v3
    factory<VideosRepository> { ServiceFactory.create("https://www.googleapis.com/youtube/v3/", VideosRepository::class.java) }

    // IndicesApi and AccountApi are built through ServiceFactory with AppConfig.baseUrl, not from
    // any Retrofit in the Koin graph. Changing the qualified instances in NetworkModule does not
    // change how these two are created.
    factory<IndicesApi> { ServiceFactory.create(AppConfig.baseUrl, IndicesApi::class.java) }

    // This binding uses the same base URL as IndicesApi. Each resolution calls
    // ServiceFactory.create again rather than reusing an earlier client.
    factory<AccountApi> { ServiceFactory.create(AppConfig.baseUrl, AccountApi::class.java) }
}
