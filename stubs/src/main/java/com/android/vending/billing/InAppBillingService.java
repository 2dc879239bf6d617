// Stand-in for the Play Store's in-app billing service: the host service (package com.android.vending,
// action com.android.vending.billing.InAppBillingService.BIND) that the served Play Billing library binds and
// calls through its binder interface com.android.vending.billing.IInAppBillingService. These machines have no
// Play Store, so this plain store answers unpaid: it supports billing; it gives the details of the products asked
// for that its own small catalog sells (price and period); it holds no purchase and no history; and it ends every
// purchase with the store's "user cancelled" answer, so no purchase is ever made. No setting or call gives it a
// purchase. The host binds it in the Play Store's place (under Robolectric: jobs.PlayStore).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Binder {

    public static final String PACKAGE = "com.android.vending";
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    // The store's response codes.
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    /** The products the store sells: id, type, price as shown, price in micros, period (ISO 8601), title. */
    private static final String[][] CATALOG = {
            {"premium_anual", "subs", "R$ 119,90", "119900000", "P1Y", "Premium anual"},
            {"premium_mensal", "subs", "R$ 14,90", "14900000", "P1M", "Premium mensal"},
    };

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        switch (code) {
            case 1: // isBillingSupported(type)
                return answer(reply, supported(data.readString()));
            case 10: // isBillingSupportedExtraParams(type, extras)
                return answer(reply, supported(data.readString()));
            case 2: // getSkuDetails(type, skus)
            case 901: { // getSkuDetailsExtraParams(type, skus, extras)
                String type = data.readString();
                return answer(reply, skuDetails(type, bundle(data), packageName));
            }
            case 4: // getPurchases(type, continuationToken)
            case 11: // getPurchasesExtraParams(type, continuationToken, extras)
            case 9: // getPurchaseHistory(type, continuationToken, extras)
                return answer(reply, owned());
            case 3: // getBuyIntent(sku, type, developerPayload)
            case 8: // getBuyIntentExtraParams(sku, type, developerPayload, extras)
                return answer(reply, result(USER_CANCELED));
            case 902: // acknowledgePurchaseExtraParams(purchaseToken, extras): no purchase is held
                return answer(reply, result(ITEM_NOT_OWNED));
            default:
                return answer(reply, result(BILLING_UNAVAILABLE));
        }
    }

    private static int supported(String type) {
        return "subs".equals(type) || "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    private static Bundle bundle(Parcel data) {
        return data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    }

    private static Bundle result(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }

    /** The catalog's details of each product asked for that it sells with that type; others are left out. */
    private static Bundle skuDetails(String type, Bundle skus, String packageName) {
        ArrayList<String> details = new ArrayList<>();
        List<String> asked = skus == null ? null : skus.getStringArrayList("ITEM_ID_LIST");
        for (String[] product : CATALOG) {
            if (asked == null || !asked.contains(product[0]) || !product[1].equals(type)) continue;
            try {
                details.add(new JSONObject()
                        .put("productId", product[0])
                        .put("type", product[1])
                        .put("price", product[2])
                        .put("price_amount_micros", Long.parseLong(product[3]))
                        .put("price_currency_code", "BRL")
                        .put("subscriptionPeriod", product[4])
                        .put("title", product[5])
                        .put("description", product[5])
                        .put("packageName", packageName)
                        .put("skuDetailsToken", "details-" + product[0])
                        .toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle result = result(OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /** The store holds no purchase: the owned items and the history are empty. */
    private static Bundle owned() {
        Bundle result = result(OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return result;
    }

    private static boolean answer(Parcel reply, int value) {
        reply.writeNoException();
        reply.writeInt(value);
        return true;
    }

    private static boolean answer(Parcel reply, Bundle value) {
        reply.writeNoException();
        reply.writeInt(1);
        value.writeToParcel(reply, 0);
        return true;
    }
}
