/*
 * Carries a string payload through an Intent. Payloads up to 262144 chars go in as a string extra.
 * Longer ones stay in a static in-process SparseArray, and only their int key travels in the
 * intent, so both ends must share the process. getPayload checks the string extra first and falls
 * back to the key.
 */
package com.tappx.ads;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.SparseArray;

public class IntentDataStore {

    private static final String PAYLOAD_KEY = "ipc_aavc_bkN4RpcYmIsYuf4eZQOt";
    private static final String BLOB_KEY = "aavc_5orHkZouKDEIkayJNWLC";

    @SuppressWarnings("unchecked")
    private static SparseArray<String> largeValues = new SparseArray();
    private static int nextId = 0x80000000;

    public static void putPayload(Intent intent, String payload) {
        // 1024 * 256 is 262144; a payload of exactly that length still goes in as a string.
        if (payload.length() > (1024 * 256)) {
            // Won't fit in the intent, place it in a map and remember the key.
            intent.putExtra(BLOB_KEY, storeLargeValue(payload));
        } else {
            // This fits fine.
            intent.putExtra(PAYLOAD_KEY, payload);
        }
    }

    public static String getPayload(Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras.containsKey(PAYLOAD_KEY)) {
            return extras.getString(PAYLOAD_KEY);
        }
        // A missing key reads as 0 from getInt, and since nextKey never issues 0 the lookup
        // returns null.
        int key = extras.getInt(BLOB_KEY);
        return largeValues.get(key);
    }

    private static int storeLargeValue(String value) {
        int key = nextKey();
        largeValues.put(key, value);
        return key;
    }

    synchronized public static int nextKey() {
        // Pre-increment from 0x80000000 makes the first key 0x80000001; after counting up through
        // -1 the loop steps over 0.
        while (++nextId == 0) {
            // Skip 0 as a key.
        }
        return nextId;
    }
}
