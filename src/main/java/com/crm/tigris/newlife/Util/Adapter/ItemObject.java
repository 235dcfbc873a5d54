package com.crm.tigris.newlife.Util.Adapter;

/** One image in a thumbnail strip: its stored file name. */
public class ItemObject {

    private final String name;

    public ItemObject(String name, int photo) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
