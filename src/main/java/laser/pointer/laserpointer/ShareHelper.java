package laser.pointer.laserpointer;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts Android shares for a result and reports their outcome: status 2 shared, 1 cancelled.
 */
class ShareHelper {

    static final int SHARE_REQUEST = 88402;
    static final int GOOGLE_PLUS_REQUEST = 88403;

    private final Activity activity;
    private final String appTag;
    private final ShareResultCallback callback;

    ShareHelper(Activity activity, String appTag, ShareResultCallback callback) {
        this.activity = activity;
        this.appTag = appTag;
        this.callback = callback;
    }

    void share(String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(Intent.createChooser(send, title), SHARE_REQUEST);
    }

    /**
     * Shares the link with the app's store page, tagged with appTag as the campaign source. A plain
     * send has no place for the call-to-action label.
     */
    void share(String link, String callToAction, String packageName) {
        String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName
                + "&referrer=utm_source%3D" + appTag;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link + "\n" + storeUrl);
        activity.startActivityForResult(Intent.createChooser(send, null), GOOGLE_PLUS_REQUEST);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHARE_REQUEST || requestCode == GOOGLE_PLUS_REQUEST) {
            callback.onShareResult(resultCode == Activity.RESULT_OK ? 2 : 1, requestCode);
        }
    }
}
