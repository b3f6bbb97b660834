// Stand-in for Firebase Messaging: a random token made once, and topics, in its own preferences file.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import o3.i_2;

public final class FirebaseMessaging {
    private final SharedPreferences prefs = v4.d_2.context().getSharedPreferences("firebase_messaging", 0);

    public static FirebaseMessaging m() { // getInstance
        return new FirebaseMessaging();
    }

    public i_2<String> p() { // getToken
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return new i_2<>(prefs.getString("token", null), null);
    }

    public void F(String topic) { // subscribeToTopic
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).commit();
    }
}
