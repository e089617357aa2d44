/*
 * Callback that receives a selected promo code with its position.
 */
package listener;

import com.ws.areon.Model.PromoCode.PromoCodeModel;

public interface PromoCodeListener {
    void onPromoCodeSelected(PromoCodeModel promoCodeModel, int position);
}
