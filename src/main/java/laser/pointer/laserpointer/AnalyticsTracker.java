package laser.pointer.laserpointer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;

/**
 * Wraps Google Analytics: a tracker for the given id, event sending, and reporting the URI that
 * launched the activity.
 */
public class AnalyticsTracker {

    private Context context = null;
    private Activity activity = null;
    private String trackingId = "UA-00000000-0";
    private Tracker tracker = null;
    private String screenLabel = "Laser Pointer Sample Screen Label";

    public AnalyticsTracker(Context c, Activity a, String tId, String sLabel) {
        this.context = c;
        this.activity = a;

        this.trackingId = tId;
        this.screenLabel = sLabel;

        initTracker();
    }

    Map buildCampaignParams(Uri referringUri) {
        // Builds campaign fields from the URI that opened the app; a null URI gives an empty map.
        final String CAMPAIGN_SOURCE_PARAM = "utm_source";
     
        // Create an empty campaign builder.
        MapBuilder builder =  new MapBuilder();
     
        // Pass through null to ignore the campaign.
        if (referringUri == null) {
            return builder.build();
        }
     
        // If the "utm_source" query parameter is present, we can assume
        // that a Google Analytics campaign generated this intent.
        if (referringUri.getQueryParameter(CAMPAIGN_SOURCE_PARAM) != null) {
            // Use SDK shorthand to set up the campaign parameters.
            builder.setCampaignParamsFromUrl(referringUri.toString());
        } else if (referringUri.getAuthority() != null) {
            // A URI with a host but no utm_source is recorded as a referral from that host.
            builder.set("&cm", "referral");
            builder.set("&cs", referringUri.getAuthority());
        } else {
            // Use SDK shorthand for setting up campaign parameters.
            builder.setCampaignParamsFromUrl(referringUri.toString());
           
        }
        return builder.build();
    }

    public void initTracker() {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        // Get a tracker.
        this.tracker = ga.getTracker(trackingId);
    }

    /**
     * Returns false instead of throwing when sending fails.
     */
    public boolean sendEvent(String sCat, String sAction, String sLabel, Long value) {
        boolean result = false;
        try {
            EasyTracker.getInstance(context).send(
                    MapBuilder.createEvent(sCat,
                            sAction,
                            sLabel,
                            value)
                            .build());
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    public void trackReferrer() {
        try {
            // Sets the screen name field on the tracker.
            tracker.set("&cd", screenLabel);
            Uri referringUri = this.activity.getIntent().getData();


            MapBuilder appView = MapBuilder.createAppView().setAll(this.buildCampaignParams(referringUri));

            // Without a referring URI nothing is sent. With one, the screen name is replaced by a
            // name built from the URI's query and full text, and a screen view carrying the campaign
            // fields is sent.
            if (referringUri != null) {
                tracker.set("&cd", null);
                tracker.set("&cd", "LaserPointerSample.InstallReferrer." + "Query." + referringUri.getQuery()
                        + ".UriToString." + referringUri.toString());
                tracker.send(appView.build());
            }
        } catch (Exception ex) {
        }

    }
}
