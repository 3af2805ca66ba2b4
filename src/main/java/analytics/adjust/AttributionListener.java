/*
 * Logs each attribution change from Adjust and copies its adid into FNAdjustInfo.adjustId, the
 * same field that AdjustIdFetcher fills by polling.
 */
package analytics.adjust;

import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.fensatec.FNAdjustInfo;

/**
 * 应用归因事件回调信息
 */
public class AttributionListener implements OnAttributionChangedListener {
    public AttributionListener(AdjustTracker adjustTracker){
    }

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        Log.d("d", "setOnAttributionChangedListener:" + attribution.toString());
        FNAdjustInfo.adjustId = attribution.adid;
    }
}
