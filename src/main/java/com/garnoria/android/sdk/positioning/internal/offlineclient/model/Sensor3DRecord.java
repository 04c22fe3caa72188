/*
 * A FlatBuffers table for a record with a long timestamp in slot 0 and an inline Vec3 struct in
 * slot 1. Readers wrap a little-endian buffer at its root offset, and the accessors return 0 or
 * null when a field is absent. To build one, call startSensor3DRecord, then addTimestamp and
 * addValue, then endSensor3DRecord, and finish with one of the finish methods.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

@SuppressWarnings("unused")
public final class Sensor3DRecord extends Table {
  /**
   * Calls a version constant from the FlatBuffers runtime, so a runtime without that version fails
   * to link.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static Sensor3DRecord getRootAsSensor3DRecord(ByteBuffer _bb) { return getRootAsSensor3DRecord(_bb, new Sensor3DRecord()); }
  /**
   * The first int at the buffer position is the offset to the table. For example, position 0
   * holding 12 places the table at 12.
   */
  public static Sensor3DRecord getRootAsSensor3DRecord(ByteBuffer _bb, Sensor3DRecord obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { super.__reset(_i, _bb); }
  public Sensor3DRecord __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long timestamp() { int o = this.__offset(4); return o != 0 ? this.bb.getLong(o + this.bb_pos) : 0L; }
  public Vec3 value() { return value(new Vec3()); }
  public Vec3 value(Vec3 obj) { int o = this.__offset(6); return o != 0 ? obj.__assign(o + this.bb_pos, this.bb) : null; }

  public static void startSensor3DRecord(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * A timestamp equal to the default 0 is not written, and reading it back still gives 0.
   */
  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(0, timestamp, 0L); }
  /**
   * valueOffset must be the Vec3 just created inside this table, since FlatBuffers stores structs
   * inline and requires them to be built right before they are added.
   */
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addStruct(1, valueOffset, 0); }
  public static int endSensor3DRecord(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishSensor3DRecordBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static void finishSizePrefixedSensor3DRecordBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Sensor3DRecord get(int j) { return get(new Sensor3DRecord(), j); }
    /**
     * Table elements in a vector are stored as offsets, so each one is dereferenced with
     * __indirect.
     */
    public Sensor3DRecord get(Sensor3DRecord obj, int j) {  return obj.__assign(Table.__indirect(__element(j), bb), bb); }
  }
}
