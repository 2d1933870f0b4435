/*
 * Gson model of the content menu, pairing a list of menu entries from "menu" with a main entry
 * from "main".
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentAccess {
    /**
     * The default stays an empty list when the key is absent, but an explicit JSON null replaces
     * it with null.
     */
    @SerializedName("menu")
    List<MenuItem> menuItems = new ArrayList<>();

    @SerializedName("main")
    MenuItem main = new MenuItem();

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public MenuItem getMain() {
        return main;
    }
}
