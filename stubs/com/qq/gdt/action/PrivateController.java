// Stand-in for the Tencent GDT action SDK's privacy controller: the app answers whether the phone state may be read.
package com.qq.gdt.action;

public interface PrivateController {
    boolean isCanUsePhoneState();
}
