// Play Store billing stand-in: the Play Store is not rebuilt. It answers unpaid: the account owns
// nothing until a test's own call to own(), and a purchase is only started, never completed here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PlayStoreStandIn extends IInAppBillingService.Stub {

    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String PACKAGE = "com.android.vending";

    private final Context context;
    private final ArrayList<String> owned = new ArrayList<>();

    public PlayStoreStandIn(Context context) {
        this.context = context;
    }

    /** The account owns this product from now on. Only tests call it. */
    public void own(String sku) {
        owned.add(sku);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchaseScreen = new Intent(ACTION_PURCHASE).setPackage(PACKAGE)
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
