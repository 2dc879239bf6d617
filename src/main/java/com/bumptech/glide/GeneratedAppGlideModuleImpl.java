package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import br.com.lanvato.utils.LanvatoGlideModule;

/**
 * The class that Glide's annotation processor writes for the app's {@code @GlideModule}
 * (LanvatoGlideModule), written here by hand because javac runs without annotation processors.
 * Glide looks it up by this name when it starts and hands its calls to the app's module.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final LanvatoGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new LanvatoGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }
}
