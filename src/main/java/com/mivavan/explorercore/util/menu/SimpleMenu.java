package com.mivavan.explorercore.util.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * Reads a menu resource without showing it.
 */
public class SimpleMenu {

    /**
     * Returns the items of the menu resource in menu order.
     */
    public static ArrayList<MenuItem> inflate(Context context, int menuRes) {
        // A PopupMenu supplies a Menu without an activity. Its anchor view is never attached and
        // the menu is never shown.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        // The loop keeps the resource's order, which callers rely on when they read the first
        // item.
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
        }
        return items;
    }
}
