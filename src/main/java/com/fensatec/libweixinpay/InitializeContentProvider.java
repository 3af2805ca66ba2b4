package com.fensatec.libweixinpay;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

/**
 * Registers FNPayProvider, which opens the login and pay screens.
 */
public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        FNContext.getInstance().getAnalysis().addAnalysisFactory((FNContext ctx) -> new FNPayProvider(ctx));
        return super.onCreate();
    }
}
