/*
 * Registers a factory that creates a TouTiao analysis provider only when the FN_TT_ENABLED
 * application meta-data equals "true", and otherwise returns null.
 */
package com.fensatec.libtoutiao;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;

public class InitializeContentProvider extends BaseInitializeContentProvider {
public InitializeContentProvider() {
    }

    @Override
    public boolean onCreate() {
        FNContext.getInstance().getAnalysis().addAnalysisFactory((FNContext ctx) -> {
            String enabled = FNUtils.getApplicationMetaData(getContext(), "FN_TT_ENABLED");
            // The match is exact and case-sensitive, so a missing value or "TRUE" makes the
            // factory return null.
            if (enabled != null && enabled.equals("true")) {
                return new TouTiaoAnalysisProvider(FNContext.getInstance());
            }
            return null;
        });
        return super.onCreate();
    }
}
