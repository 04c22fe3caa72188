/*
 * A FlatBuffers struct of three doubles stored inline in 24 bytes, with x at offset 0, y at 8 and
 * z at 16.
 */
package com.garnoria.android.sdk.positioning.internal.offlineclient.model;

import java.nio.ByteBuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

@SuppressWarnings("unused")
public final class Vec3 extends Struct {
  public Vec3 __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) { super.__reset(_i, _bb); }
  public double x() { return this.bb.getDouble(this.bb_pos + 0); }
  public double y() { return this.bb.getDouble(this.bb_pos + 8); }
  public double z() { return this.bb.getDouble(this.bb_pos + 16); }

  public static int createVec3(FlatBufferBuilder builder, double x, double y, double z) {
    // prep aligns to 8 and reserves 24 bytes. The builder writes backwards, so z goes in first and
    // x ends at the lowest address, which matches x() at offset 0.
    builder.prep(8, 24);
    builder.putDouble(z);
    builder.putDouble(y);
    builder.putDouble(x);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Vec3 get(int j) { return get(new Vec3(), j); }
    /**
     * Struct elements sit inline in the vector, so there is no indirection, unlike
     * Sensor3DRecord.Vector.
     */
    public Vec3 get(Vec3 obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
