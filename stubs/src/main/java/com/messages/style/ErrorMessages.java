// Stand-in for the renamed message styles com.messages.style.ErrorMessages: the AppMsg styles
// that the screens' alert helpers take.
package com.messages.style;

import com.devspark.appmsg.AppMsg;

public final class ErrorMessages {
    public static final AppMsg.Style ALERT = AppMsg.STYLE_ALERT;
    public static final AppMsg.Style ERROR = AppMsg.STYLE_ALERT;
    public static final AppMsg.Style erroFaturaPaga = AppMsg.STYLE_ALERT;

    private ErrorMessages() {
    }
}
