package app.keyevent

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable

/**
 * Defaults to null, so a reader with no provider above it gets no callback.
 */
@OptIn(ExperimentalComposeUiApi::class)
public val keyEventLocal: ProvidableModifierLocal<SyncCallback?> = modifierLocalOf { null }


/**
 * A modifier to listen to a hardware key event.
 *
 * @param onKeyEvent A lambda to be invoked when a hardware key event occurs.
 */
@OptIn(ExperimentalComposeUiApi::class)
public fun Modifier.onKeyEvent(onKeyEvent: (input: KeyEventWrapper) -> Boolean): Modifier =
    this.inspectable(
        inspectorInfo = debugInspectorInfo {
            // This name and the lambda reach the layout inspector only when debug inspector info
            // is enabled.
            name = "onKeyEvent"
            properties["onKeyEvent"] = onKeyEvent
        },
        factory = {
            SyncCallback(onKeyEvent, null)
        })
