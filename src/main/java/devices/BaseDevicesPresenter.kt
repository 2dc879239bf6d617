/*
 * Abstract base type that ties device presenters to DevicesListView.
 */
package devices

import app.util2.BasePresenter

abstract class BaseDevicesPresenter : BasePresenter<DevicesListView>()
