// Stand-in for TopOn's GDT adapter init manager: keeps the app's privacy controller.
package com.anythink.network.gdt;

public class GDTATInitManager {
    private static GDTATInitManager instance;
    public GDTATCustomController controller;

    public static GDTATInitManager getInstance() {
        if (instance == null) {
            instance = new GDTATInitManager();
        }
        return instance;
    }

    public void setGDTATCustomController(GDTATCustomController controller) {
        this.controller = controller;
    }
}
