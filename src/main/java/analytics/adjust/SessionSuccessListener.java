/*
 * Receives Adjust's successful-session callback and only logs it; unlike the attribution listener,
 * it changes no shared state.
 */
package analytics.adjust;

import android.util.Log;

import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

/**
 * 会话跟踪成功回调
 */
public class SessionSuccessListener implements OnSessionTrackingSucceededListener {
    public SessionSuccessListener(AdjustTracker adjustTracker){
    }

    @Override
    public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
        Log.d("d", "setOnAttributionChangedListener:" + adjustSessionSuccess.toString());
    }
}
