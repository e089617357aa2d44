package com.ws.areon.Model.MyAccount;

import android.graphics.drawable.Drawable;

/**
 * One row of the account menu: a title and its icon.
 */
public class ItemModel {

    private String title;
    private Drawable imgIcon;

    public ItemModel(String title, Drawable imgIcon) {
        this.title = title;
        this.imgIcon = imgIcon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImgIcon() {
        return imgIcon;
    }
}
