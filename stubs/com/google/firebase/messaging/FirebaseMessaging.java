// Stand-in for Firebase Messaging: a random token made once, and topics, in its own preferences file.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class FirebaseMessaging {
    private final SharedPreferences prefs = FirebaseApp.context().getSharedPreferences("firebase_messaging", 0);

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return new Task<>(prefs.getString("token", null), null);
    }

    /**
     * Recorded locally and at once, returning nothing; Firebase's returns a Task and registers
     * with its servers.
     */
    public void subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).commit();
    }
}
