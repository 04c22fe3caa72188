/*
 * Downloads files over HTTP with OkHttp, unpacks them on the device and reports each outcome to a
 * DownloadCompletion callback. downloadFile fetches a zip into the app's external documents folder
 * and extracts it into a folder with the same base name. downloadTraceFile fetches a gzip or CSV
 * trace into the cache folder and leaves a single .csv file. Both requests run asynchronously, so
 * the callback fires on an OkHttp worker thread rather than the caller's. The two methods share
 * activeCall, so cancelDownload reaches only the most recently started request.
 */
package com.garnoria.android.sdk.positioning.internal.survey.service;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    /**
     * Holds the latest request from either download method; each new download replaces it, and
     * cancelDownload clears it.
     */
    private Call activeCall;
    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Receives either the finished file or folder with a null error, or a null file with the error
     * that stopped the download.
     */
    public interface DownloadCompletion {
        void onComplete(File file, Exception error);
    }

    /**
     * On success the result is the folder named targetFileName under the documents folder, holding
     * the extracted entries, and the temporary "<name>.zip" has been deleted.
     */
    public void downloadFile(String urlString, String targetFileName, DownloadCompletion completion) {

        // A new client is built for each call, with 30-second limits on connecting and on each
        // read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(urlString)
                .build();

        activeCall = client.newCall(request);

        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call canceled through cancelDownload also ends up here, with an IOException.
                completion.onComplete(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status such as 404 is reported as an error that carries the code, and
                // nothing is written.
                if (!response.isSuccessful()) {
                    completion.onComplete(null, new IOException("Failed to download file: " + response.code()));
                    return;
                }

                File documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                File zipFile = new File(documentsDir, targetFileName + ".zip");
                File targetDir = new File(documentsDir, targetFileName);

                // The folder is made before the body is read, so unzip can write entries straight
                // into it.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }

                // The whole body is saved first, because unzip reads from a file rather than from
                // the network stream.
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream outputStream = new FileOutputStream(zipFile)) {

                    byte[] buffer = new byte[2048];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }

                    // When extraction fails the zip is kept, and the folder may still hold the
                    // entries written before the error.
                    if (unzip(zipFile, targetDir)) {
                        zipFile.delete();
                        completion.onComplete(targetDir, null);
                    } else {
                        completion.onComplete(null, new IOException("Failed to unzip file"));
                    }

                } catch (Exception e) {
                    // Read and write errors end here, and any partly written zip stays on disk.
                    completion.onComplete(null, e);
                }
            }
        });
    }

    /**
     * Chooses how to handle the body from the response content type: gzip is unpacked, CSV is
     * saved as it is, and anything else fails. On success the result is the file
     * "<targetFileName>.csv" in the cache folder in both the gzip and the CSV case.
     */
    public void downloadTraceFile(String urlString, String targetFileName, DownloadCompletion completion) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(urlString)
                .build();

        activeCall = client.newCall(request);

        activeCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completion.onComplete(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    completion.onComplete(null, new IOException("Failed to download file: " + response.code()));
                    return;
                }

                File cacheDir = context.getCacheDir();

                // Substring matching lets types with parameters, such as "text/csv;
                // charset=utf-8", still match. A missing type matches neither.
                String contentType = response.header("content-type", "");
                if (contentType.contains("application/gzip")) {

                    // Example: targetFileName "run7" saves "run7.gz" here, and gunzipToCsv then
                    // writes "run7.csv". targetDir is only a base path and no folder is made for
                    // it.
                    File gzipFile = new File(cacheDir, targetFileName + ".gz");
                    File targetDir = new File(cacheDir, targetFileName);

                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream outputStream = new FileOutputStream(gzipFile)) {

                        byte[] buffer = new byte[2048];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }

                        if (gunzipToCsv(gzipFile, targetDir)) {
                            gzipFile.delete();
                            // gunzipToCsv writes the name with ".csv" added.
                            completion.onComplete(new File(cacheDir, targetFileName + ".csv"), null);
                        } else {
                            completion.onComplete(null, new IOException("Failed to unzip file"));
                        }

                    } catch (Exception e) {
                        completion.onComplete(null, e);
                    }

                } else if (contentType.contains("text/csv")) {

                    // This is the output file itself, "<name>.csv", written directly from the
                    // body.
                    File targetDir = new File(cacheDir, targetFileName + ".csv");
                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream outputStream = new FileOutputStream(targetDir)) {

                        byte[] buffer = new byte[2048];
                        int read;
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        completion.onComplete(targetDir, null);
                    } catch (Exception e) {
                        completion.onComplete(null, e);
                    }
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection.
                    response.close();
                    completion.onComplete(null, new IOException("Unsupported trace type: " + contentType));
                }
            }
        });
    }

    // Function to unzip a file
    private boolean unzip(File zipFile, File targetDir) {
        // Extracts every entry under targetDir and makes folders as needed. Any I/O error,
        // including a rejected entry, returns false, and entries already written stay on disk.
        byte[] buffer = new byte[2048];
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                String filePath = targetDir.getPath() + File.separator + zipEntry.getName();
                // Reject entries that would resolve outside the target directory
                if (!new File(filePath).getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    // Example: with target "/docs/pack", entry "../x.txt" resolves to
                    // "/docs/x.txt" and is rejected. Because the check needs a trailing separator,
                    // an entry that resolves to the folder itself is rejected too.
                    throw new IOException("Invalid zip entry: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    new File(filePath).mkdirs();
                } else {
                    // The parent folder is made here, since a zip need not hold directory entries.
                    new File(filePath).getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        int len;
                        // read returns -1 at the end of the current entry rather than the whole
                        // archive, so this loop copies a single entry.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zipInputStream.closeEntry();
                // getNextEntry returns null after the last entry, which ends the loop.
                zipEntry = zipInputStream.getNextEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Function to cancel the active download
    public void cancelDownload() {
        // Does nothing when no call is stored. Clearing the field makes a repeated call do nothing
        // as well.
        if (activeCall != null) {
            activeCall.cancel();
            activeCall = null;
        }
    }

    /**
     * Decompresses gzipFile into csvFile's path with ".csv" added, so the caller passes a base
     * path without an extension. Returns false on any I/O error, such as a body that is not valid
     * gzip.
     */
    private boolean gunzipToCsv(File gzipFile, File csvFile) {
        final int buffer_size = 1024;
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(new FileInputStream(gzipFile));
             FileOutputStream fileOutputStream = new FileOutputStream(csvFile.getPath() + ".csv")) {
            byte[] buf = new byte[buffer_size];
            int len;
            while ((len = gzipInputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
