/*
 * Handles Firebase messaging callbacks: an incoming message is only logged, while each new
 * registration token is passed to FirebaseManager.setPushID.
 */
package com.cocos.game;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("cocos firebase push received");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseManager.setPushID(token);
    }
}
