/*
 * Reads and builds a FlatBuffers table holding a vector of 32-byte BeaconStat structs in slot 0
 * and a long timestamp in slot 1. Readers map the buffer with getRootAsBeaconScanResult, and each
 * field is looked up through the vtable, falling back to null, 0 or 0L when absent. Writers build
 * the stats vector first, then the table, then call a finish method before taking the bytes.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class BeaconScanResult extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static BeaconScanResult getRootAsBeaconScanResult(ByteBuffer _bb) { return getRootAsBeaconScanResult(_bb, new BeaconScanResult()); }
  /**
   * Forces little-endian order, reads the root table offset stored at the buffer's current
   * position, and adds that position to get the table's address.
   */
  public static BeaconScanResult getRootAsBeaconScanResult(ByteBuffer _bb, BeaconScanResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public BeaconScanResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public BeaconStat beaconStats(int j) { return beaconStats(new BeaconStat(), j); }
  /**
   * Element j sits inline at the vector start plus j * 32, the struct size; keep j below
   * beaconStatsLength().
   */
  public BeaconStat beaconStats(BeaconStat obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o) + j * 32, bb) : null; }
  public int beaconStatsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public BeaconStat.Vector beaconStatsVector() { return beaconStatsVector(new BeaconStat.Vector()); }
  public BeaconStat.Vector beaconStatsVector(BeaconStat.Vector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), 32, bb) : null; }
  public long timestamp() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public BeaconScanResult get(int j) { return get(new BeaconScanResult(), j); }
    /**
     * Tables inside a vector are stored by offset, so the element is followed through __indirect
     * rather than read inline.
     */
    public BeaconScanResult get(BeaconScanResult obj, int j) {  return obj.__assign(Table.__indirect(__element(j), bb), bb); }
  }

  /**
   * The stats vector must already be ended, since a table cannot start while a vector is open. The
   * 8-byte timestamp is added before the 4-byte offset to limit alignment padding.
   */
  public static int createBeaconScanResult(FlatBufferBuilder builder,
      int beaconStatsOffset,
      long timestamp) {
    builder.startTable(2);
    BeaconScanResult.addTimestamp(builder, timestamp);
    BeaconScanResult.addBeaconStats(builder, beaconStatsOffset);
    return BeaconScanResult.endBeaconScanResult(builder);
  }

  public static void startBeaconScanResult(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addBeaconStats(FlatBufferBuilder builder, int beaconStatsOffset) { builder.addOffset(0, beaconStatsOffset, 0); }
  /**
   * Opens a vector of 32-byte elements aligned to 8. Elements are prepended, so call
   * createBeaconStat from the last element to the first, then endVector.
   */
  public static void startBeaconStatsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(32, numElems, 8); }
  /**
   * A timestamp equal to the default 0L is left out unless the builder forces defaults, and it
   * reads back as 0L either way.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(1, timestamp, 0L); }
  public static int endBeaconScanResult(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishBeaconScanResultBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends a 4-byte length to frame the buffer; a reader must skip that prefix before getting
   * the root.
   */
  public static void finishSizePrefixedBeaconScanResultBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
