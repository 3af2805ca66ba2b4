// Stand-in for the phone's OAID service (not served by any registry here): gets the ids later.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
