package app.network.api

/**
 * Retrofit service of the YouTube Data API; VideosFragment injects it and calls no member yet.
 */
interface VideosRepository
