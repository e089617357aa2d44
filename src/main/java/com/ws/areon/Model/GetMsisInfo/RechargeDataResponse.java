/*
 * One titled group of plans: Title and TitleDescription name the group, ProductList and
 * RetailPriceList arrive as single strings, and the remaining keys arrive as string lists. Only
 * getters exist, so every value is read as Gson built it.
 */
package com.ws.areon.Model.GetMsisInfo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One plan type of an operator; the Cust/PriceID/Name/Description lists run in parallel.
 */
public class RechargeDataResponse implements Serializable {

    @SerializedName("Title")
    private String title;
    @SerializedName("TitleDescription")
    private String titleDescription;
    /**
     * A single string, unlike the list-valued Cust keys below.
     */
    @SerializedName("ProductList")
    private String productList;
    @SerializedName("RetailPriceList")
    private String retailPriceList;
    /**
     * Index i of each list belongs to the same plan: for i = 2, priceID.get(2) pairs with
     * productListCust.get(2), retailPriceListCust.get(2), name.get(2) and description.get(2).
     */
    @SerializedName("PriceID")
    private List<String> priceID;
    @SerializedName("ProductListCust")
    private List<String> productListCust;
    @SerializedName("RetailPriceListCust")
    private List<String> retailPriceListCust;
    @SerializedName("Name")
    private List<String> name;
    @SerializedName("Description")
    private List<String> description;

    public String getTitle() {
        return title;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    public String getProductList() {
        return productList;
    }

    public String getRetailPriceList() {
        return retailPriceList;
    }

    public List<String> getPriceID() {
        return priceID;
    }

    public List<String> getProductListCust() {
        return productListCust;
    }

    public List<String> getRetailPriceListCust() {
        return retailPriceListCust;
    }

    public List<String> getName() {
        return name;
    }

    public List<String> getDescription() {
        return description;
    }

}
