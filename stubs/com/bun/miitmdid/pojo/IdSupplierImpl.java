// Stand-in for the MSA OAID SDK's supplier value: empty (unsupported, no ids) when made with no arguments.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final boolean supported;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, "");
    }

    public IdSupplierImpl(boolean supported, String oaid) {
        this.supported = supported;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
