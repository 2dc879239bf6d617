package br.com.lanvato.splash

/* Atualiza as configurações remotas sem forçar */
internal suspend fun fetchRemoteConfig(activity: SplashScreenActivity) {
    activity.adsInfoRepository.refreshSession(false)
}
