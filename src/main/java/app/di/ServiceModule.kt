/*
 * Koin module that builds the issuer API from the Retrofit instance under the web-core qualifier
 * and provides `IssuerRemoteImpl` as `ItemsSource`, with a new instance on each request.
 */
package app.di

import app.issuer.IssuerRemoteImpl
import app.data.remote.ItemsSource
import app.di.network.NetworkModule
import issuer.mapper.IssuerModelMapper
import issuer.IssuerApi
import org.koin.dsl.module
import retrofit2.Retrofit

val appModule = module {

  factory {
    IssuerModelMapper()
  }

  factory {
    get<Retrofit>(qualifier = NetworkModule.webCoreQualifier).create(
        IssuerApi::class.java
    )
  }

  factory<ItemsSource> {
    IssuerRemoteImpl(
        service = get(),
        mapper = get()
    )
  }
}
