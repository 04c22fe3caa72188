/*
 * Uploads batches of local files on a four-thread pool, reusing the parent client's signed PUT.
 * Each batch builds one fresh client with the same context and key, skips files that no longer
 * exist, and queues one task per remaining file. A task compresses the file in a way chosen by
 * substrings of its path, builds a remote path, records an UploadTaskInfo keyed by the compressed
 * file's path, and uploads. A wrapping listener forwards events to the caller's listener and, on
 * success, uses that record to delete both the raw and compressed files.
 */
package com.garnoria.android.sdk.positioning.internal.survey.service;

import android.content.Context;
import android.util.Log;

import com.garnoria.android.sdk.positioning.internal.survey.listener.ProgressListener;
import com.garnoria.android.sdk.positioning.internal.survey.util.CompressUtil;
import com.garnoria.android.sdk.positioning.internal.survey.util.DeviceStatusUtils;
import com.garnoria.android.sdk.positioning.internal.survey.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class SubmissionHandler extends GarnoriaApiClient {
    private final static String logTag = SubmissionHandler.class.getSimpleName();

    private ProgressListener progressListener = null;
    /**
     * Four threads allow at most four uploads at once, and each one holds its thread for the whole
     * blocking PUT.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Keyed by compressed file path, the same path submitFile hands back to the listener. This
     * lets onCompleted find the extId and the files to delete.
     */
    // The pool threads register uploads while completions read them.
    private final Map<String, UploadTaskInfo> uploadTasks = new ConcurrentHashMap<>();

    public SubmissionHandler(Context context) {
        super(context);
    }

    public SubmissionHandler(Context context, String apiKey) {
        super(context, apiKey);
    }

    /**
     * Takes the text before the first dot and returns its second underscore-separated part. For
     * example, ab12_xyz_q.bin gives xyz and ab12.bin gives null. A name without a dot makes
     * indexOf return -1 and substring throw.
     */
    private String parseIdFromName(String name) {
        String id = name.substring(0, name.indexOf('.'));
        String[] values = id.split("_");
        if (values.length > 1) {
            return values[1];
        }
        return null;
    }

    private String getExtId(String key) {
        UploadTaskInfo info = uploadTasks.get(key);
        return info != null ? info.extId : null;
    }

    /**
     * Submits files to the server.
     *
     * @param files A list of files to be submitted
     */
    public void startWork(List<File> files) {
        // A null or empty list does nothing, and no listener is notified.
        if (files != null && !files.isEmpty()) {
            File[] array = new File[files.size()];
            startWork(files.toArray(array));
        }
    }

    /**
     * Deletes the raw and compressed files recorded for the compressed path. Unregistered paths do
     * nothing, and a failed delete is ignored rather than retried.
     */
    private void cleanOldFiles(String localFile) {
        UploadTaskInfo info = uploadTasks.get(localFile);
        if (info != null) {
            try {
                File file = new File(info.rawFilePath);
                file.delete();
            } catch (Exception ex) {
                Logger.e(logTag, "cleanOldFiles: " + ex.getMessage());
            }
            try {
                File file = new File(info.encFilePath);
                file.delete();
            } catch (Exception ex) {
                Logger.e(logTag, "cleanOldFiles: " + ex.getMessage());
            }
        }
    }

    /**
     * Submits files to the server.
     *
     * @param files An array of files to be submitted
     */
    public void startWork(File[] files) {

        // Wraps the caller's listener so that cleanup and logging happen on completion.
        // progressListener is read at event time, so setListener also affects uploads already in
        // flight.
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onCompleted(String localPath, boolean succeeded) {
                if (progressListener != null) progressListener.onCompleted(localPath, succeeded);

                // The lookup can return null if no task was registered under this path, and then
                // only null is logged.
                String extId = getExtId(localPath);
                if (succeeded) {
                    cleanOldFiles(localPath);
                    Log.d(logTag, "Submission completed[" + extId + "]");
                } else {
                    Log.e(logTag, "Submission failed[" + extId + "]");
                }
            }

            @Override
            public void onProgressChanged(String localPath, float progress, float fileSize) {
                if (progressListener != null)
                    progressListener.onProgressChanged(localPath, progress, fileSize);
            }
        };

        try {
            List<File> fileList = Arrays.stream(files).collect(Collectors.toList());
            submitFiles(fileList, listener);
        } catch (Exception e) {
            Logger.e(logTag, "Submission failed: " + e.getMessage());
            if(progressListener != null) progressListener.onCompleted(e.getMessage(), false);
        }
    }

    private void submitFiles(final List<File> files, final ProgressListener listener) {
        if (files == null || files.isEmpty()) {
            return;
        }

        // each file is uploaded as a separate task on the executor
        GarnoriaApiClient client = new GarnoriaApiClient(this.context, this.apiKey);

        // application info
        final String projectName = context.getPackageName();
        final String projectPublicKey = "YOUR_PROJECT_PUBLIC_KEY";
        final String projectPrivateKey = "YOUR_PROJECT_PRIVATE_KEY";

        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            // Missing files go straight to the caller's listener, bypassing the wrapper, so there
            // is no lookup or cleanup for them.
            if (!file.exists()) {
                if (progressListener != null) progressListener.onCompleted(file.getPath(), false);
                continue;
            }

            // Each task captures its own file. The shared client and wrapping listener are used by
            // all tasks of the batch.
            executor.submit(() -> uploadFile(file, projectName, projectPublicKey, projectPrivateKey, client, listener));
        }
    }

    private void uploadFile(File file, String projectName, String projectPublicKey, String projectPrivateKey, GarnoriaApiClient client, final ProgressListener listener) {
        // Crash and log uploads keep this fixed id. Only the third branch derives an id from the
        // compressed file name.
        String extId = "_crash_";
        String fileName = "";
        File encFile;
        String remotePath;

        // The substring tests see the whole path, including directory names. The crash check comes
        // first, so a path containing both crash_ and log_ is treated as a crash report.
        if(file.getPath().contains("crash_")) {
            // crash report
            encFile = CompressUtil.compress(context, file, null);
            fileName = encFile.getName();

            final String reportDir = "survey/crash/";
            remotePath = reportDir + projectName + "/"
                    + DeviceStatusUtils.getDeviceId(context) + "/"
                    + fileName;
        } else if (file.getPath().contains("log_")) {
            // log report
            encFile = CompressUtil.compress(context, file, "log_");
            fileName = encFile.getName();

            final String reportDir = "survey/log/";
            remotePath = reportDir + projectName + "/"
                    + DeviceStatusUtils.getDeviceId(context) + "/"
                    + fileName;
        } else {
            encFile = CompressUtil.compress(context, file, projectPublicKey, projectPrivateKey);
            fileName = encFile.getName();
            // Files are grouped by the first four and next two characters of the compressed name.
            // For example, abcdef_9.dat goes to survey/<package>/abcd/ef/abcdef_9.dat, and a name
            // shorter than six characters makes substring throw.
            remotePath = "survey/" + projectName + "/"
                    + fileName.substring(0, 4) + "/"
                    + fileName.substring(4, 6) + "/"
                    + fileName;

            extId = parseIdFromName(fileName);
        }

        Logger.d(logTag, "Proceed submission: " + remotePath + " (" + encFile.length() + " byte)");

        final String encPath = encFile.getPath();
        UploadTaskInfo info = new UploadTaskInfo(extId, fileName, file.getPath(), encPath);
        // The record is stored before the upload starts, so the completion callback, which gets
        // the same compressed path, can find it.
        uploadTasks.put(encPath, info);
        // Blocks this pool thread until the upload finishes. The boolean result is not used,
        // because the outcome reaches the listener.
        client.submitFile(encPath, remotePath, extId, listener);
    }

    public void setListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Links one upload's id and name to its raw and compressed file paths for use in completion
     * handling.
     */
    protected static class UploadTaskInfo {
        public final String extId;
        public final String fileName;
        public final String rawFilePath;
        public final String encFilePath;

        public UploadTaskInfo(final String extId, final String fileName
                , final String rawFilePath, final String encFilePath) {
            this.extId = extId;
            this.fileName = fileName;
            this.rawFilePath = rawFilePath;
            this.encFilePath = encFilePath;
        }
    }
}
