// Stand-in for an Answers purchase event, which is not rebuilt: its fields, for the log.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * A null value is stored here and shows as null in the log, while Answers drops a null
     * attribute.
     */
    private PurchaseEvent put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public PurchaseEvent putItemPrice(BigDecimal price) {
        return put("itemPrice", price);
    }

    public PurchaseEvent putCurrency(Currency currency) {
        return put("currency", currency);
    }

    public PurchaseEvent putItemName(String name) {
        return put("itemName", name);
    }

    public PurchaseEvent putItemType(String type) {
        return put("itemType", type);
    }

    public PurchaseEvent putItemId(String id) {
        return put("itemId", id);
    }

    public PurchaseEvent putSuccess(boolean success) {
        return put("success", success);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
