/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.model.Kit (not in
 * the checkout, not served by any registry): a kit as loaded by the persister stand-in from the
 * JSON file described there, e.g.
 *   {"id": 1, "name": "Show kit", "map": {"geofences": [{"id": "hall", "latitude": 36.13,
 *    "longitude": -115.15, "radius": 200}]}}
 * getMap() is null when the kit has no "map".
 */
package com.radiusnetworks.proximity.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kit {

    /** The kit's map: its geofences. */
    public static class KitMap {
        private final JSONArray geofences;

        KitMap(JSONObject map) {
            JSONArray array = map.optJSONArray("geofences");
            geofences = array != null ? array : new JSONArray();
        }

        public JSONArray asGeofences() {
            return geofences;
        }
    }

    private final String name;
    private final KitMap map;

    public Kit(JSONObject json) {
        name = json.optString("name");
        JSONObject mapJson = json.optJSONObject("map");
        map = mapJson != null ? new KitMap(mapJson) : null;
    }

    public String getName() {
        return name;
    }

    public KitMap getMap() {
        return map;
    }
}
