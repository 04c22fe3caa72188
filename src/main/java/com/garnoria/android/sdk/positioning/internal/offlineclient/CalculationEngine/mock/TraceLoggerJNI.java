/*
 * Wraps a native trace-logging library, loaded when the class initializes, behind a lazily created
 * shared instance. The Java overloads turn Source values into their integer codes, or a Context
 * into its cache path, and then call the native methods. start names each session after the
 * current UTC time and returns that name. Native code calls a private method to pass trace file
 * paths to the registered listener. readLogGroupedBatchId regroups the rows from the native reader
 * by their batch id column.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.CalculationEngine.mock;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TraceLoggerJNI {

    static{
        System.loadLibrary("LbsClient");
    }

    public native long getStartTimestamp();
    public native long getStartTimestampNanos();
    public native void addLog(int source, String data);
    private native void start(String path, String sessionId);
    private native void initialize(String path, String sessionId);
    public native void addNewLine();
    public native void addHeader(String value);
    public native void commit();
    public native void stop();
    public native List<List<String>> readLog(String sessionId, int sourceCode);
    public native void addLogs(int code, String[] data);

    private TraceLoggerListener listener;

    private long startMillis = 0L;

    public void addLog(TraceLogger.Source source, final String data){
        addLog(source.getValue(), data);
    }

    public void initialize(Context context, String name) {
        // Native initialize receives the app cache directory as its base path and the caller's
        // name as the session id.
        String path = context.getCacheDir().getAbsolutePath();
        initialize(path, name);
    }

    public List<List<String>> readLog(String sessionId, TraceLogger.Source source) {
        return readLog(sessionId, source.getValue());
    }

    public Map<String,List<List<String>>> readLogGroupedBatchId(String sessionId, TraceLogger.Source source){
        List<List<String>> data = readLog(sessionId, source.getValue());
        Map<String, List<List<String>>> groupedData = new HashMap<>();
        for (List<String> row:data){
            // Every row must have a column at the BATCH_ID index, or get throws. Rows keep their
            // native order within each group, and a null batch id forms its own group because
            // HashMap accepts null keys.
            String batchId =  row.get(TraceLogger.LoggerIndex_Header.BATCH_ID.getValue());
            if(groupedData.get(batchId) == null)
                groupedData.put(batchId, new ArrayList<>());
            groupedData.get(batchId).add(row);
        }
        return groupedData;
    }

    public String start(String path){

        this.startMillis = System.currentTimeMillis();

        // UTC timestamp in the form yyMMddHHmmss
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Calendar.MONTH is zero-based, hence the +1. Each field is zero-padded to two digits, so
        // names sort by time within a century, and two starts in the same second get the same
        // name.
        String filename =  String.format("%02d%02d%02d%02d%02d%02d", cal.get(Calendar.YEAR) % 100, cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

        start(path, filename);
        return filename;
    }

    // Called from native code when trace files are available
    private void _nativeCallOnAvailableTrace(String[] path){
        // With no listener set, the paths from native code are dropped.
        if (listener != null){
            listener.onTracesAvailable(path);
        }
    }

    private static TraceLoggerJNI instance;
    /**
     * synchronized lets threads that call this first at the same time share one created instance.
     */
    public static synchronized TraceLoggerJNI getInstance(){
        if(instance == null) {
            instance = new TraceLoggerJNI();
        }
        return instance;
    }

    public void addLog(TraceLogger.Source source, List<String> dataList){
        // An empty list is skipped so native code never gets a zero-length array. A null list
        // throws here.
        if(!dataList.isEmpty())
            addLogs(source.getValue(), dataList.toArray(new String[]{}));
    }

    public void addLog(TraceLogger.Source source, String[] data){
        // Null and empty arrays are both skipped, so nothing reaches native code.
        if(data != null && data.length > 0)
            addLogs(source.getValue(), data);
    }

    public void setListener(TraceLoggerListener listener) {
        this.listener = listener;
    }
}
