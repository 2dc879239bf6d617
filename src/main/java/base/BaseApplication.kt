package base

import android.app.Application

/**
 * The application class that LanvatoApp extends. Nothing calls more of it than onCreate, which
 * LanvatoApp overrides, so it adds nothing to Application.
 */
open class BaseApplication : Application()
