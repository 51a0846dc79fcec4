/*
 * Thin wrapper that returns every stored event from the storage port, keyed by storage key, for
 * the given preferences.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.ports.Ports;

public final class StoredEventReader {

    final Ports.EventStorage storage;

    public StoredEventReader(Ports.EventStorage storage) {
        this.storage = storage;
    }

    public HashMap<String, JSONObject> read(SharedPreferences preferences) {
        return storage.readAll(preferences);
    }
}
