/*
 * Reads and builds a FlatBuffers table holding a vector of 24-byte ApStat structs in slot 0 and a
 * long timestamp in slot 1. Readers map the buffer with getRootAsWifiScanResult, and each field is
 * found through the vtable, yielding null, 0 or 0L when absent. Writers build and end the stats
 * vector, then create the table, then finish the buffer.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class WifiScanResult extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static WifiScanResult getRootAsWifiScanResult(ByteBuffer _bb) { return getRootAsWifiScanResult(_bb, new WifiScanResult()); }
  /**
   * Forces little-endian order, then adds the root offset stored at the buffer's position to that
   * position to find the table.
   */
  public static WifiScanResult getRootAsWifiScanResult(ByteBuffer _bb, WifiScanResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public WifiScanResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public ApStat apStats(int j) { return apStats(new ApStat(), j); }
  /**
   * Element j lies inline at the vector start plus j * 24, the ApStat size; keep j below
   * apStatsLength().
   */
  public ApStat apStats(ApStat obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o) + j * 24, bb) : null; }
  public int apStatsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public ApStat.Vector apStatsVector() { return apStatsVector(new ApStat.Vector()); }
  /**
   * The view reads elements at a 24-byte stride from the same buffer.
   */
  public ApStat.Vector apStatsVector(ApStat.Vector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), 24, bb) : null; }
  public long timestamp() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public WifiScanResult get(int j) { return get(new WifiScanResult(), j); }
    /**
     * Tables inside a vector are stored by offset, so the element is followed through __indirect.
     */
    public WifiScanResult get(WifiScanResult obj, int j) {  return obj.__assign(Table.__indirect(__element(j), bb), bb); }
  }

  /**
   * The stats vector must be ended before this opens the table. The 8-byte timestamp goes in
   * before the 4-byte offset to limit padding.
   */
  public static int createWifiScanResult(FlatBufferBuilder builder,
      int apStatsOffset,
      long timestamp) {
    builder.startTable(2);
    WifiScanResult.addTimestamp(builder, timestamp);
    WifiScanResult.addApStats(builder, apStatsOffset);
    return WifiScanResult.endWifiScanResult(builder);
  }

  public static void startWifiScanResult(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addApStats(FlatBufferBuilder builder, int apStatsOffset) { builder.addOffset(0, apStatsOffset, 0); }
  /**
   * Opens a vector of 24-byte elements aligned to 8. Elements are prepended, so add ApStat entries
   * from last to first before endVector.
   */
  public static void startApStatsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(24, numElems, 8); }
  /**
   * A timestamp equal to 0L is normally omitted and still reads back as 0L.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(1, timestamp, 0L); }
  public static int endWifiScanResult(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishWifiScanResultBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends a 4-byte length; readers must skip it before getting the root.
   */
  public static void finishSizePrefixedWifiScanResultBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
