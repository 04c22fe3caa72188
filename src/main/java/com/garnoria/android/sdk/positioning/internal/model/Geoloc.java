/*
 * Reads and writes a fixed 24-byte FlatBuffers struct of three doubles: lat at offset 0, lon at 8
 * and accuracy at 16.
 */
package com.garnoria.android.sdk.positioning.internal.model;

import java.nio.ByteBuffer;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

public final class Geoloc extends Struct {

  public final static class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Geoloc get(int j) { return get(new Geoloc(), j); }
    public Geoloc get(Geoloc obj, int j) {  return obj.__assign(__element(j), bb); }
  }
  public Geoloc __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public void __init(int _i, ByteBuffer _bb) {  __reset(_i, _bb); }
  public double lat() { return bb.getDouble(bb_pos + 0); }
  public double lon() { return bb.getDouble(bb_pos + 8); }
  public double accuracy() { return bb.getDouble(bb_pos + 16); }

  /**
   * The builder fills backwards, so accuracy is written first and lat last. Because a struct
   * inside a table is stored inline, the result must be passed to GeolocResult.addGeoloc
   * immediately.
   */
  public static int createGeoloc(FlatBufferBuilder builder, double lat, double lon, double accuracy) {
    builder.prep(8, 24);
    builder.putDouble(accuracy);
    builder.putDouble(lon);
    builder.putDouble(lat);
    return builder.offset();
  }
}
