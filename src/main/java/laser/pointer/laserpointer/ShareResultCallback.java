package laser.pointer.laserpointer;

/**
 * Receives the outcome of a share started by ShareHelper: status 2 shared, 1 cancelled.
 */
public interface ShareResultCallback {
    void onShareResult(int status, int code);
}
