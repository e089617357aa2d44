// Stand-in for the Stripe SDK: CardBrand with its rendering order.
package com.stripe.android.model;

/**
 * Stand-in for the Stripe SDK's CardBrand: only the rendering order that
 * CardBrandRenderingOrderComparator sorts on.
 */
public final class CardBrand {
    public final int renderingOrder;

    public CardBrand(int renderingOrder) {
        this.renderingOrder = renderingOrder;
    }
}
