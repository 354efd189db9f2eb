// Stand-in for the MSA OAID SDK's id supplier: whether ids are supported and limited, and the ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
