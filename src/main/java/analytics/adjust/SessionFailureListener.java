/*
 * Receives Adjust's failed-session callback and only logs the failure details; nothing is stored
 * or retried.
 */
package analytics.adjust;

import android.util.Log;

import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.OnSessionTrackingFailedListener;

public class SessionFailureListener implements OnSessionTrackingFailedListener {
    public SessionFailureListener(AdjustTracker adjustTracker) {
    }

    @Override
    public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
        Log.d("d","setOnAttributionChangedListener:"  + adjustSessionFailure.toString());
    }
}
