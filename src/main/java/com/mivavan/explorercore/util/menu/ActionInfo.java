/*
 * Holds a menu entry's label, icon and item id. inflateResource turns a menu resource into a list
 * of these through SimpleMenu.inflate, one per returned MenuItem and in the same order.
 */
package com.mivavan.explorercore.util.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import java.util.ArrayList;

public class ActionInfo {
    public String label;
    public Drawable icon;
    public int actionResId;

    public ActionInfo(String label, Drawable icon, int actionId) {
        this.label = label;
        this.icon = icon;
        this.actionResId = actionId;
    }

    public static ArrayList<ActionInfo> inflateResource(Context context,
            int menuResId) {
        ArrayList<ActionInfo> actions = new ArrayList<ActionInfo>();
        ArrayList<MenuItem> items = SimpleMenu.inflate(context, menuResId);
        for (MenuItem menuItem : items) {
            // getTitle() is converted with toString, so every item in the resource needs a title.
            actions.add(new ActionInfo(menuItem.getTitle().toString(),
                    menuItem.getIcon(), menuItem.getItemId()));
        }
        return actions;
    }

}
