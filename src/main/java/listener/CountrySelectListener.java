/*
 * Callback that hands one selected country list entry to its implementer.
 */
package listener;

import com.ws.areon.Model.CountryList.CountryListResponse;

public interface CountrySelectListener {
    void onCountrySelected(CountryListResponse countryListResponse);
}
