package com.fensatec.util.device_id.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Reads the phone's advertising ids (OAID, AAID, VAID) from its OAID service.
 */
public class OAIDHelper implements IIdentifierListener {
    public interface AppIdsUpdater {
        void OnIdsValid(String oaid, String aaid, String vaid);
    }

    private final AppIdsUpdater updater;

    public OAIDHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    /**
     * The service's result code; 1008614 means the ids come later, through OnSupport.
     */
    public int getDeviceIds(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier != null && updater != null) {
            updater.OnIdsValid(supplier.getOAID(), supplier.getAAID(), supplier.getVAID());
        }
    }
}
