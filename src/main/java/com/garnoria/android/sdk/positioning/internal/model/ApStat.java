/*
 * Reads and writes a fixed 24-byte FlatBuffers struct: an 8-byte mac at offset 0, a float rssi at
 * 8, an unsigned 16-bit frequency at 12, two padding bytes, and an 8-byte timestamp at 16.
 * Accessors read straight from the buffer relative to bb_pos.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class ApStat extends Struct {

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public ApStat get(int j) { return get(new ApStat(), j); }
    public ApStat get(ApStat obj, int j) {  return obj.__assign(__element(j), bb); }
  }
  public ApStat __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public long mac() { return bb.getLong(bb_pos + 0); }
  public float rssi() { return bb.getFloat(bb_pos + 8); }
  /**
   * Masking with 0xFFFF reads the short as unsigned, so a stored bit pattern of -1 comes back as
   * 65535.
   */
  public int frequency() { return (int)bb.getShort(bb_pos + 12) & 0xFFFF; }
  public long timestamp() { return bb.getLong(bb_pos + 16); }

  /**
   * The builder grows backwards, so fields go in from last to first, with pad(2) filling bytes 14
   * and 15. prep(8, 24) aligns to 8 and reserves the 24 bytes. Call this between
   * WifiScanResult.startApStatsVector and endVector.
   */
  public static int createApStat(FlatBufferBuilder builder, long mac, float rssi, int frequency, long timestamp) {
    builder.prep(8, 24);
    builder.putLong(timestamp);
    builder.pad(2);
    builder.putShort((short) frequency);
    builder.putFloat(rssi);
    builder.putLong(mac);
    return builder.offset();
  }
}
