/*
 * Drives IapManager's text protocol. Each call is a JSON object with a "func" field, and each
 * answer is a script line to NativeInstance().onIAPNativeResponse carrying JSON. Calls go through
 * init, connect, query, purchase, pending and consume against the products that PlayStore is
 * given. Calls made before connect get no answer. startGame creates the activity and adds two
 * products before each test.
 */
package com.cocos.game;

import com.android.billingclient.api.PlayStore;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

import static com.cocos.game.GameHost.lastAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * IapManager keeps its billing client in static fields for the whole process, so the purchase
 * job, which starts before the client is connected, runs first (tests run by name).
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IapManagerTest {
    /**
     * The script call that every IapManager answer is made to; responses() counts the lines
     * starting with it.
     */
    private static final String IAP = "NativeInstance().onIAPNativeResponse";

    @Before
    public void startGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        PlayStore.addProduct("chips_100", "₹80.00");
        PlayStore.addProduct("chips_500", "₹350.00");
    }

    private static int responses() {
        return (int) CocosJavascriptJavaBridge.evaluated.stream().filter(line -> line.startsWith(IAP)).count();
    }

    /**
     * Sends one call, then parses the JSON of the newest script line. It fails if that line is not
     * an answer.
     */
    private static JSONObject call(String json) throws Exception {
        IapManager.iapCallFor(json);
        return lastAnswer(IAP);
    }

    @Test
    public void aPaidProductIsBoughtListedAsPendingAndConsumed() throws Exception {
        // Marking chips_100 as paid lets a later purchase of it succeed.
        PlayStore.makePaid("chips_100");
        IapManager.iapCallFor("{\"func\":\"init\"}");
        IapManager.iapCallFor("{\"func\":\"query\",\"permStr\":[\"chips_100\"]}");
        IapManager.iapCallFor("{\"func\":\"purchase\",\"productId\":\"chips_100\"}");
        IapManager.iapCallFor("{\"func\":\"pending\"}");
        // The count covers every answer line in the process, which is why this test must run
        // first. The four calls made before connect add none.
        assertEquals("calls before connect", 0, responses());

        JSONObject connect = call("{\"func\":\"connect\"}");
        assertEquals("connect", connect.getString("func"));
        assertTrue(connect.getBoolean("isConnect"));

        // Query gives one sku entry for each requested id, in the order asked, each with productId
        // and formattedPrice.
        JSONArray sku = call("{\"func\":\"query\",\"permStr\":[\"chips_100\",\"chips_500\"]}").getJSONArray("sku");
        assertEquals(2, sku.length());
        assertEquals("chips_100", sku.getJSONObject(0).getString("productId"));
        assertEquals("₹80.00", sku.getJSONObject(0).getString("formattedPrice"));
        assertEquals("chips_500", sku.getJSONObject(1).getString("productId"));
        assertEquals("₹350.00", sku.getJSONObject(1).getString("formattedPrice"));

        JSONObject purchase = call("{\"func\":\"purchase\",\"productId\":\"chips_100\"}");
        assertEquals("purchase", purchase.getString("func"));
        assertTrue(purchase.getBoolean("isSuccess"));
        assertEquals("chips_100", purchase.getString("productId"));
        assertNotNull(purchase.getString("orderId"));
        // The token from the purchase answer links the pending list and the consume call to this
        // purchase.
        String token = purchase.getString("purchaseToken");

        JSONArray pending = call("{\"func\":\"pending\"}").getJSONArray("purchase");
        assertEquals(1, pending.length());
        assertEquals(token, pending.getJSONObject(0).getString("purchaseToken"));
        assertEquals("chips_100", pending.getJSONObject(0).getString("productId"));

        JSONObject consume = call("{\"func\":\"consume\",\"purchaseToken\":\"" + token + "\"}");
        assertTrue(consume.getBoolean("isSuccess"));
        assertEquals(token, consume.getString("purchaseToken"));

        // Consuming removes the purchase, so the pending list is empty afterwards.
        assertEquals(0, call("{\"func\":\"pending\"}").getJSONArray("purchase").length());
    }

    @Test
    public void unpaidUnknownAndUnheldPurchasesFail() throws Exception {
        IapManager.iapCallFor("{\"func\":\"init\"}");
        IapManager.iapCallFor("{\"func\":\"connect\"}");
        call("{\"func\":\"query\",\"permStr\":[\"chips_500\"]}");

        // chips_500 was queried but never marked paid, so its purchase is cancelled rather than
        // failed.
        JSONObject unpaid = call("{\"func\":\"purchase\",\"productId\":\"chips_500\"}");
        assertFalse(unpaid.getBoolean("isSuccess"));
        assertTrue(unpaid.getBoolean("isCancel"));

        // chips_100 was not part of this test's query, and its purchase reports isFailure instead
        // of isCancel.
        JSONObject unknown = call("{\"func\":\"purchase\",\"productId\":\"chips_100\"}");
        assertFalse(unknown.getBoolean("isSuccess"));
        assertTrue(unknown.getBoolean("isFailure"));

        // A token that no purchase holds cannot be consumed.
        JSONObject consume = call("{\"func\":\"consume\",\"purchaseToken\":\"not-a-token\"}");
        assertFalse(consume.getBoolean("isSuccess"));
    }

    @Test
    public void textWithoutFuncOrNotJsonDoesNothing() {
        int before = CocosJavascriptJavaBridge.evaluated.size();

        // A JSON object without "func" and text that is not JSON are both ignored and add no
        // script line at all.
        IapManager.iapCallFor("{\"productId\":\"chips_100\"}");
        IapManager.iapCallFor("purchase chips_100");

        assertEquals(before, CocosJavascriptJavaBridge.evaluated.size());
    }
}
