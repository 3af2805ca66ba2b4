/*
 * Polls Adjust for its device id once a second on the UI-thread handler until a non-empty value
 * arrives, then stores it in FNAdjustInfo.adjustId.
 */
package analytics.adjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;

public class AdjustIdFetcher {
    /**
     * Re-enters fetchAdjustId, which schedules another task while the id is still empty, so
     * polling has no attempt limit.
     */
    public static class AdjustIdRetryTask implements Runnable {
        @Override
        public void run() {
            Log.d("e", "OnlineTimer->run");
            fetchAdjustId();
        }
    }

    // 未取到adid时每秒重试一次
    public static void fetchAdjustId() {
        Log.d("e", "FNAdjustIdTimer->getAdjustId");
        String adjustId = Adjust.getAdid();
        if (TextUtils.isEmpty(adjustId)) {
            Log.d("e", "FNAdjustIdTimer->getAdjustId > empty");
            FNContext.getInstance().getUiThreadHandler().postDelayed(new AdjustIdRetryTask(), 1000);
        } else {
            FNAdjustInfo.adjustId = adjustId;
            Log.d("e", "FNAdjustIdTimer->getAdjustId > not empty:" + FNAdjustInfo.adjustId);
        }
    }
}
