package com.stripe.android.model;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Implementation of a comparator to allow card brands to be sorted by their rendering order.
 */
public final class CardBrandRenderingOrderComparator implements Comparator<CardBrand> {
    @Override
    public final int compare(CardBrand cardBrand1, CardBrand cardBrand2) {
        // Brands are ordered by renderingOrder alone; no other field affects the result.
        return ComparisonsKt.compareValues(cardBrand1.renderingOrder, cardBrand2.renderingOrder);
    }
}
