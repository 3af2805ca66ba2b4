// Stand-in for the phone's OAID service (not served by any registry here): the ids it supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
