/*
 * Dialog button handler that confirms the held JsResult when clicked, letting the page's pending
 * JavaScript alert() return; both click arguments are ignored.
 */
package com.zenmeria.zeelosdk.lite.mapui.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertOkListener implements DialogInterface.OnClickListener {
        public final JsResult result;

        public JsAlertOkListener(JsResult result) {
            this.result = result;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.result.confirm();
        }
    }
