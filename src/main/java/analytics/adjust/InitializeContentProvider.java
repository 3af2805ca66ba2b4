/*
 * Adds a factory that makes AdjustAnalyticsProvider. If FNAnalysis has already made its providers,
 * this one is made and started at once.
 */
package analytics.adjust;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

/**
 * Registers AdjustAnalyticsProvider.
 */
public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().getAnalysis().addAnalysisFactory((FNContext ctx) -> new AdjustAnalyticsProvider(ctx));
        return super.onCreate();
    }
}
