package com.ws.areon.Model.PaymentGetway;

/**
 * One payment gateway offered on the order summary; imgIcon is a drawable resource id.
 */
public class PaymentGatewayModel {

    private String title;
    private String description;
    private int imgIcon;

    public PaymentGatewayModel(String title, String description, int imgIcon) {
        this.title = title;
        this.description = description;
        this.imgIcon = imgIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImgIcon() {
        return imgIcon;
    }
}
