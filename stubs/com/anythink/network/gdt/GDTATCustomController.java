// Stand-in for TopOn's GDT adapter privacy controller: the app answers whether the privacy strategy was agreed to.
package com.anythink.network.gdt;

public interface GDTATCustomController {
    boolean getAgreePrivacyStrategy();
}
