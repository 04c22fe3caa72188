/*
 * Reports each file's upload progress as uploaded and total amounts, then whether it succeeded.
 */
package com.garnoria.android.sdk.positioning.internal.survey.listener;

public interface ProgressListener {
    void onProgressChanged(String fileName, float uploaded, float total);

    void onCompleted(String fileName, boolean success);
}
