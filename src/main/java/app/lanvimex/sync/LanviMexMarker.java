/*
 * Declares an empty marker interface that has no methods.
 */
package app.lanvimex.sync;

public interface LanviMexMarker {
}
