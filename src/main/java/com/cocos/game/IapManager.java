/*
 * Bridges Google Play Billing to the game's JavaScript layer. The script sends JSON commands to
 * iapCallFor, which dispatches them by their func field, and every outcome comes back
 * asynchronously as a JSON string passed to onIAPNativeResponse, which evaluates it on the game
 * thread. The calls need an order: init builds the shared BillingClient, connect opens it and sets
 * isBillingClientConnected, and query fills skuDetailsList, which purchase needs to find a
 * product. Purchase results arrive through the client's update listener, and consume takes a
 * purchase token such as the one in a purchase message.
 */
package com.cocos.game;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {
    /**
     * Created once by doIAPInit and then reused; connect, query, purchase and pending do nothing
     * while it is null.
     */
    protected static BillingClient billingClient;
    /**
     * Set true only when setup finishes with OK, and set back to false on a service disconnect;
     * query, purchase and pending are skipped while it is false.
     */
    protected static Boolean isBillingClientConnected = false;
    /**
     * Product details from the latest query response; it is null from the moment a query starts
     * until its answer arrives, and doIAPPurchase searches it by product id.
     */
    protected static List<ProductDetails> skuDetailsList = null;

    /**
     * Registered on the client in doIAPInit, it receives the outcome of every billing flow and
     * turns it into purchase messages for the script.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            AppActivity.printDebug("cocos onPurchasesUpdated OK");
            // One success message is sent per purchase in the list, each naming only the first
            // product id of that purchase, together with its token and order id.
            for (Purchase purchase : list) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("func", "purchase");
                    obj.put("isSuccess", true);
                    obj.put("productId", purchase.getProducts().get(0));
                    obj.put("purchaseToken", purchase.getPurchaseToken());
                    obj.put("orderId", purchase.getOrderId());

                    IapManager.onIAPNativeResponse(obj.toString());
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            AppActivity.printDebug("cocos onPurchasesUpdated USER_CANCELED");
            try {
                JSONObject obj = new JSONObject();
                obj.put("func", "purchase");
                obj.put("isSuccess", false);
                obj.put("isCancel", true);
                IapManager.onIAPNativeResponse(obj.toString());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other response code, and an OK result that comes with a null list, is reported
            // as a failure rather than as a cancellation.
            AppActivity.printDebug("cocos onPurchasesUpdated ELSE");
            try {
                JSONObject obj = new JSONObject();
                obj.put("func", "purchase");
                obj.put("isSuccess", false);
                obj.put("isFailure", true);
                IapManager.onIAPNativeResponse(obj.toString());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static void doIAPConnect() {
        // A connect while already connected, or any connect before init, does nothing and sends no
        // message.
        if (billingClient != null && !isBillingClientConnected) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A non-OK setup result sends no message and leaves the flag false, so the
                    // script gets no connect reply in that case.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        isBillingClientConnected = true;
                        AppActivity.printDebug("cocos IAP onBillingSetupFinished called");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("func", "connect");
                            obj.put("isConnect", true);
                            IapManager.onIAPNativeResponse(obj.toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    AppActivity.printDebug("cocos IAP onBillingServiceDisconnected called");
                    // The flag is cleared, and the disconnect reported, only while the activity
                    // still exists; a later connect command can then start a new connection.
                    if (AppActivity.getAppActivity() != null) {
                        isBillingClientConnected = false;
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("func", "connect");
                            obj.put("isConnect", false);
                            IapManager.onIAPNativeResponse(obj.toString());
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private static void doIAPConsume(String token) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Success and failure send the same consume message shape and differ only in
                // isSuccess, so the script matches each reply to its request by purchaseToken.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AppActivity.printDebug("cocos doIAPConsume onConsumeResponse success for " + purchaseToken);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("func", "consume");
                        obj.put("isSuccess", true);
                        obj.put("purchaseToken", purchaseToken);
                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppActivity.printDebug("cocos doIAPConsume onConsumeResponse failed for " + purchaseToken);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("func", "consume");
                        obj.put("isSuccess", false);
                        obj.put("purchaseToken", purchaseToken);
                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }


    private static void doIAPInit() {
        if (billingClient == null) {
            // Built once against the activity, with the purchase listener attached and pending
            // one-time purchases enabled; later init commands keep the existing client.
            billingClient = BillingClient.newBuilder(AppActivity.getAppActivity()).
                    setListener(purchasesUpdatedListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        }

    }

    private static void doIAPPurchase(String productId) {
        if (billingClient != null && isBillingClientConnected) {

            try {
                ProductDetails productDetails = null;
                // If no query has finished yet, skuDetailsList is null and this loop throws, which
                // the catch below turns into a purchase failure message.
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (productId.equals(skuDetailsList.get(i).getProductId())) {
                        productDetails = skuDetailsList.get(i);
                        break;
                    }
                }
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList).build();
                // A successful launch sends nothing from here; the outcome arrives later through
                // purchasesUpdatedListener.
                billingClient.launchBillingFlow(AppActivity.getAppActivity(), billingFlowParams);
            } catch (Exception e) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("func", "purchase");
                    obj.put("isSuccess", false);
                    obj.put("isFailure", true);
                    IapManager.onIAPNativeResponse(obj.toString());
                } catch (final JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private static void doIAPQuery(JSONArray permStr) {

        if (billingClient != null && isBillingClientConnected) {

            AppActivity.printDebug("cocos IAP doIAPQuery called");
            // Cleared before the request, so until the answer arrives doIAPPurchase finds no
            // details and reports a failure.
            skuDetailsList = null;
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            try {
                // Each id is queried as a one-time in-app product; an entry that can't be read as
                // a string throws and ends the loop, but the ids added before it are still
                // queried.
                for (int i = 0; i < permStr.length(); i++) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(permStr.getString(i)).setProductType("inapp").build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetails) {
                    AppActivity.printDebug("cocos IAP skuDetailsList size " + skuDetails.size());
                    AppActivity.printDebug("cocos IAP skuDetailsList " + skuDetails);
                    try {
                        // The response replaces skuDetailsList before the reply is built, so
                        // purchases can find every returned product even if building the JSON
                        // later throws.
                        skuDetailsList = skuDetails;
                        JSONObject obj = new JSONObject();
                        JSONArray array = new JSONArray();
                        // Example reply:
                        // {"func":"query","sku":[{"productId":"gems_100","formattedPrice":"0.99"}]};
                        // ids that the store did not return are simply absent.
                        for (int i = 0; i < skuDetails.size(); i++) {
                            JSONObject inAppProductJsonObject = new JSONObject();
                            ProductDetails productDetails = skuDetails.get(i);
                            inAppProductJsonObject.put("productId", productDetails.getProductId());
                            inAppProductJsonObject.put("formattedPrice", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            array.put(inAppProductJsonObject);
                        }
                        obj.put("func", "query");
                        obj.put("sku", array);
                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private static void doIAPQueryPending() {
        if (billingClient != null && isBillingClientConnected) {
            AppActivity.printDebug("cocos doIAPQueryPending ");
            // Asks only for in-app purchases, and replies under func pending with the list the
            // store returns.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult,
                              List<Purchase> purchaseList) {

                    try {

                        JSONObject obj = new JSONObject();
                        JSONArray array = new JSONArray();

                        for (int i = 0; i < purchaseList.size(); i++) {
                            final Purchase purchase = purchaseList.get(i);
                            // The purchase's original JSON is parsed back into an object, so each
                            // purchase is nested as JSON rather than as an escaped string.
                            JSONObject inAppProductJsonObject = new JSONObject(purchase.getOriginalJson());
                            array.put(inAppProductJsonObject);
                        }
                        obj.put("func", "pending");
                        obj.put("purchase", array);

                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void iapCallFor(String str) {
        try {

            JSONObject jsonObject = new JSONObject(str);
            // A command without func is ignored, as is a func that matches no branch; a missing
            // argument field throws and is only printed.
            if (jsonObject.has("func")) {
                String funct = jsonObject.getString("func");
                AppActivity.printDebug("cocos iapCallFor called for funct " + funct);
                if (funct.equals("init")) {
                    doIAPInit();
                } else if (funct.equals("connect")) {
                    doIAPConnect();
                } else if (funct.equals("query")) {
                    doIAPQuery(jsonObject.getJSONArray("permStr"));
                } else if (funct.equals("purchase")) {
                    doIAPPurchase(jsonObject.getString("productId"));
                } else if (funct.equals("consume")) {
                    doIAPConsume(jsonObject.getString("purchaseToken"));
                } else if (funct.equals("pending")) {
                    doIAPQueryPending();
                }
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply to the script passes through here, whatever thread the billing library used for
     * its callback.
     */
    public static void onIAPNativeResponse(final String response) {
        // escape for embedding in a single-quoted JS string literal
        final String escaped = response.replace("\\", "\\\\").replace("'", "\\'");
        // The evaluation is posted to the game thread, where the Cocos JavaScript engine runs, and
        // it calls onIAPNativeResponse on the object returned by the script's NativeInstance().
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("NativeInstance().onIAPNativeResponse('%s');", escaped));
            }
        });
    }
}
