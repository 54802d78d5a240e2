/*
 * Holds one product's price, as loadPrices reads it from the billing service's details and keys it
 * by SKU in the maps handed to price listeners. The display price and the micros amount may be
 * null, while the currency code and symbol carry no nullability mark. The values are stored as
 * given, and nothing here checks or converts them.
 */
package com.minti.lib;

import org.jetbrains.annotations.Nullable;

/**
 * A product's price as the billing service gives it. SkuInfo and ProductPriceInfo name the same class.
 */
public final class SkuPriceInfo {
    @Nullable
    private final String price;
    @Nullable
    private final Long priceAmountMicros;
    private final String currencyCode;
    private final String currencySymbol;

    public SkuPriceInfo(@Nullable String price, @Nullable Long priceAmountMicros, String currencyCode, String currencySymbol) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    @Nullable
    public String getPrice() {
        return price;
    }

    @Nullable
    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}
