package com.cocos.game;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import j0.b_2;
import j0.c_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {
    protected static a_2 billingClient;
    protected static Boolean isBillingClientConnected = false;
    protected static List<com.android.billingclient.api.f_2> skuDetailsList = null;

    private static j0.h_2 purchasesUpdatedListener = (billingResult, list) -> {
        // response code 0: OK, 1: user canceled
        if (billingResult.b() == 0 && list != null) {
            AppActivity.printDebug("cocos onPurchasesUpdated OK");
            for (Purchase purchase : (List<Purchase>) list) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("func", "purchase");
                    obj.put("isSuccess", true);
                    obj.put("productId", purchase.c().get(0));
                    obj.put("purchaseToken", purchase.d());
                    obj.put("orderId", purchase.a());

                    IapManager.onIAPNativeResponse(obj.toString());
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.b() == 1) {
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
        if (billingClient != null && !isBillingClientConnected) {
            billingClient.f(new j0.a_2() {
                @Override
                public void a(d_2 billingResult) {
                    if (billingResult.b() == 0) {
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

        b_2 consumeParams = b_2.b().b(token).a();

        c_2 listener = new c_2() {
            @Override
            public void a(d_2 billingResult, String str) {
                if (billingResult.b() == 0) {
                    AppActivity.printDebug("cocos doIAPConsume onConsumeResponse success for " + str);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("func", "consume");
                        obj.put("isSuccess", true);
                        obj.put("purchaseToken", str);
                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppActivity.printDebug("cocos doIAPConsume onConsumeResponse failed for " + str);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("func", "consume");
                        obj.put("isSuccess", false);
                        obj.put("purchaseToken", str);
                        IapManager.onIAPNativeResponse(obj.toString());
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        billingClient.a(consumeParams, listener);

    }


    private static void doIAPInit() {
        if (billingClient == null) {
            billingClient = a_2.c(AppActivity.getAppActivity()).
                    c(purchasesUpdatedListener).b(com.android.billingclient.api.e_2.c().b().a()).a();
        }

    }

    private static void doIAPPurchase(String productIds) {
        if (billingClient != null && isBillingClientConnected) {

            try {
                com.android.billingclient.api.f_2 skuDetailsParams = null;
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (productIds.equals(skuDetailsList.get(i).b())) {
                        skuDetailsParams = skuDetailsList.get(i);
                        break;
                    }
                }
                List productDetailsParamsList = new ArrayList();
                productDetailsParamsList.add(com.android.billingclient.api.c_2.b_2.a().b(skuDetailsParams).a());
                com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2.a().b
                        (productDetailsParamsList).a();
                billingClient.b(AppActivity.getAppActivity(), billingFlowParams);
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
            skuDetailsList = null;
            List products = new ArrayList();
            try {
                for (int i = 0; i < permStr.length(); i++) {
                    products.add(com.android.billingclient.api.g_2.b_2.a().b(permStr.getString(i)).c("inapp").a());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            com.android.billingclient.api.g_2 queryProductDetailsParams = com.android.billingclient.api.g_2.a().b(products).a();
            billingClient.d(queryProductDetailsParams, new j0.e_2() {
                @Override
                public void a(d_2 billingResult, List skuDetails) {
                    AppActivity.printDebug("cocos IAP skuDetailsList size " + skuDetails.size());
                    AppActivity.printDebug("cocos IAP skuDetailsList " + skuDetails);
                    try {
                        skuDetailsList = skuDetails;
                        JSONObject obj = new JSONObject();
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < skuDetails.size(); i++) {
                            JSONObject inAppProductJsonObject = new JSONObject();
                            com.android.billingclient.api.f_2 skuDe = (com.android.billingclient.api.f_2) skuDetails.get(i);
                            inAppProductJsonObject.put("productId", skuDe.b());
                            inAppProductJsonObject.put("formattedPrice", skuDe.a().a());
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
            billingClient.e(j0.i_2.a().b("inapp").a(), new j0.g_2() {
                @Override
                public void a(d_2 billingResult,
                              List purchaseList) {

                    try {

                        JSONObject obj = new JSONObject();
                        JSONArray array = new JSONArray();

                        for (int i = 0; i < purchaseList.size(); i++) {
                            final Purchase purchase = (Purchase) purchaseList.get(i);
                            JSONObject inAppProductJsonObject = new JSONObject(purchase.b());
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

    public static void onIAPNativeResponse(final String response) {
        // escape for embedding in a single-quoted JS string literal
        final String escaped = response.replace("\\", "\\\\").replace("'", "\\'");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("NativeInstance().onIAPNativeResponse('%s');", escaped));
            }
        });
    }
}
