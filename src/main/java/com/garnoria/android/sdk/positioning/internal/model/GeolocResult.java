/*
 * Reads and builds a FlatBuffers table with an inline Geoloc struct in slot 0 and a long timestamp
 * in slot 1. Readers obtain the table with getRootAsGeolocResult and get null or 0L for absent
 * fields. Writers call startGeolocResult, add the fields, end the table, then finish the buffer.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class GeolocResult extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static GeolocResult getRootAsGeolocResult(ByteBuffer _bb) { return getRootAsGeolocResult(_bb, new GeolocResult()); }
  /**
   * Sets little-endian order, then adds the root offset stored at the buffer's position to that
   * position to locate the table.
   */
  public static GeolocResult getRootAsGeolocResult(ByteBuffer _bb, GeolocResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public GeolocResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public Geoloc geoloc() { return geoloc(new Geoloc()); }
  /**
   * The struct lies inside the table itself, so its address is the field offset plus bb_pos with
   * no indirection; null means the field was never added.
   */
  public Geoloc geoloc(Geoloc obj) { int o = __offset(4); return o != 0 ? obj.__assign(o + bb_pos, bb) : null; }
  public long timestamp() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public GeolocResult get(int j) { return get(new GeolocResult(), j); }
    /**
     * Tables in a vector are reached through a stored offset, hence __indirect.
     */
    public GeolocResult get(GeolocResult obj, int j) {  return obj.__assign(Table.__indirect(__element(j), bb), bb); }
  }

  public static void startGeolocResult(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * The offset must come from a createGeoloc call made just before this, after startGeolocResult,
   * because addStruct expects the struct bytes to be the builder's latest write.
   */
  public static void addGeoloc(FlatBufferBuilder builder, int geolocOffset) { builder.addStruct(0, geolocOffset, 0); }
  /**
   * A timestamp of 0L matches the default and is normally omitted, reading back as 0L.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(1, timestamp, 0L); }
  public static int endGeolocResult(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishGeolocResultBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static void finishSizePrefixedGeolocResultBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
