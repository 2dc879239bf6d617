package br.com.lanvato.splash

/** Obtém o ID de publicidade, ou Unit quando não houver um. */
internal suspend fun loadAdvertisingId(activity: SplashScreenActivity): Any {
    return activity.advertRepository.fetchAdvertisingId() ?: Unit
}
