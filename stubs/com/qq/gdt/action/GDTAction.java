// Stand-in for the Tencent GDT action (conversion reporting) SDK: keeps the app's privacy controller.
package com.qq.gdt.action;

public class GDTAction {
    public static PrivateController privateController;

    public static void setPrivateController(PrivateController controller) {
        privateController = controller;
    }
}
