/*
 * Dialog button handler that cancels the held JsResult when clicked, so the page's pending
 * JavaScript confirm() returns false; both click arguments are ignored.
 */
package com.zenmeria.zeelosdk.lite.mapui.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
        public final JsResult result;

        public JsConfirmCancelListener(JsResult result) {
            this.result = result;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.result.cancel();
        }
    }
