package laser.pointer.laserpointer;

/**
 * What the house-ad overlay reports back to the activity that shows it.
 */
public interface GameAdCallback {
    void onOverlayClosed();

    void onBannerShown(String gameName);

    void onGameChosen(int gameResId, String gameName);

    void onGameShared(String gameName);

    void onGameLaunched(String gameName);
}
