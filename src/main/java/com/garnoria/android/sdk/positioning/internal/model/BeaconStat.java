/*
 * Reads and writes a fixed 32-byte FlatBuffers struct: a UUID split into low and high 64-bit
 * halves at offsets 0 and 8, unsigned 16-bit major and minor at 16 and 18, a float rssi at 20, and
 * an 8-byte timestamp at 24.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class BeaconStat extends Struct {

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public BeaconStat get(int j) { return get(new BeaconStat(), j); }
    public BeaconStat get(BeaconStat obj, int j) {  return obj.__assign(__element(j), bb); }
  }
  public BeaconStat __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public long uuidLow64() { return bb.getLong(bb_pos + 0); }
  public long uuidHigh64() { return bb.getLong(bb_pos + 8); }
  /**
   * Masking with 0xFFFF yields 0 to 65535, so a major of 65535, stored as short -1, reads back as
   * 65535.
   */
  public int major() { return (int)bb.getShort(bb_pos + 16) & 0xFFFF; }
  public int minor() { return (int)bb.getShort(bb_pos + 18) & 0xFFFF; }
  public float rssi() { return bb.getFloat(bb_pos + 20); }
  public long timestamp() { return bb.getLong(bb_pos + 24); }

  /**
   * Fields are written from the struct's end backwards, which is why timestamp comes first and
   * uuidLow64 last. prep(8, 32) aligns to 8 and reserves exactly 32 bytes, and no padding is
   * needed because the fields fill them. Call this between BeaconScanResult.startBeaconStatsVector
   * and endVector.
   */
  public static int createBeaconStat(FlatBufferBuilder builder, long uuidLow64, long uuidHigh64, int major, int minor, float rssi, long timestamp) {
    builder.prep(8, 32);
    builder.putLong(timestamp);
    builder.putFloat(rssi);
    builder.putShort((short) minor);
    builder.putShort((short) major);
    builder.putLong(uuidHigh64);
    builder.putLong(uuidLow64);
    return builder.offset();
  }
}
