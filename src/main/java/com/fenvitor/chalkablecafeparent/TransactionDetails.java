/*
 * Holds one transaction's meal category id, its amount and its menu lines. AddMenuItems appends a
 * line in the order it is called, and getMealType turns the category id into a label.
 */
package com.fenvitor.chalkablecafeparent;

import java.util.ArrayList;

public class TransactionDetails {
    public String MealCategoryTypeId;
    public String Amount;
    public ArrayList<MenuItem> MenuItems = new ArrayList<MenuItem>();

    public static class MenuItem {
        public String MenuName;
        public String Quantity;
        public String Total;
        public String Price;
    }

    public void AddMenuItems(String sMenuName, String sQuantity, String sTotal, String sPrice) {
        MenuItem oMenuItem = new MenuItem();
        oMenuItem.MenuName = sMenuName;
        oMenuItem.Quantity = sQuantity;
        oMenuItem.Total = sTotal;
        oMenuItem.Price = sPrice;
        MenuItems.add(oMenuItem);
    }

    public String getMealType() {
        // A switch on a null String throws NullPointerException, so MealCategoryTypeId must be set
        // first; any id other than "1", "2" or "3" reads as "Other".
        switch (MealCategoryTypeId) {
            case "1":
                return "Breakfast";
            case "2":
                return "Lunch";
            case "3":
                return "Ala Carte";
            default:
                return "Other";
        }
    }
}
