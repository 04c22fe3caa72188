package license;

/** Marks the receiver of the map SDK's licence results; the results are kept in ZeeloMapSDK. */
public interface LoggerDelegate {
}
