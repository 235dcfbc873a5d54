/*
 * Turns a reverse-geocoding JSON answer into eight address fields held in the static location
 * array. The answer is read only when its status is OK and it has at least one result. The
 * formatted address always comes from the first result. The address components of every result are
 * then scanned in order, and the first value seen for each part wins. Afterwards the city falls
 * back to the district, and the locality field is chosen from sublocality, neighbourhood or city.
 */
package com.crm.tigris.newlife;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a Google reverse-geocoding answer into the address parts the customer form fills. */
public class ParseJSON {

    /**
     * [0] locality (sublocality, else neighbourhood, else the city), [1] formatted address,
     * [2] city short name, [3] city, [4] state short name, [5] state,
     * [6] country, [7] PIN (postal code). Empty strings where the answer has no such part.
     */
    public static String[] location;

    /**
     * The raw answer text, read only when parseJSON is called.
     */
    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        // The array is replaced at the start of every call, so fields from an earlier answer never
        // survive, even when this one fails or is not OK.
        location = new String[]{"", "", "", "", "", "", "", ""};
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.optString("status").equals("OK")) {
                return;
            }
            JSONArray results = jsonObject.getJSONArray("results");
            if (results.length() == 0) {
                return;
            }
            location[1] = results.getJSONObject(0).optString("formatted_address");

            String sublocality = "", neighborhood = "", district = "", districtShort = "";
            // the first answer is the most precise; later ones fill only what it lacks
            for (int i = 0; i < results.length(); i++) {
                JSONArray components = results.getJSONObject(i).optJSONArray("address_components");
                if (components == null) {
                    continue;
                }
                for (int j = 0; j < components.length(); j++) {
                    JSONObject component = components.getJSONObject(j);
                    String longName = component.optString("long_name");
                    // When a component has no short_name, the long name stands in, so the
                    // short-name slots are never left empty while the long name is filled.
                    String shortName = component.optString("short_name", longName);
                    JSONArray types = component.optJSONArray("types");
                    if (types == null) {
                        continue;
                    }
                    for (int k = 0; k < types.length(); k++) {
                        String type = types.getString(k);
                        if (type.equals("sublocality") || type.equals("sublocality_level_1")) {
                            if (sublocality.isEmpty()) sublocality = longName;
                        } else if (type.equals("neighborhood")) {
                            if (neighborhood.isEmpty()) neighborhood = longName;
                        } else if (type.equals("locality")) {
                            // City and its short name are taken together from the first locality
                            // met, so both always come from the same component.
                            if (location[3].isEmpty()) {
                                location[3] = longName;
                                location[2] = shortName;
                            }
                        } else if (type.equals("administrative_area_level_2")) {
                            if (district.isEmpty()) {
                                district = longName;
                                districtShort = shortName;
                            }
                        } else if (type.equals("administrative_area_level_1")) {
                            if (location[5].isEmpty()) {
                                location[5] = longName;
                                location[4] = shortName;
                            }
                        } else if (type.equals("country")) {
                            if (location[6].isEmpty()) location[6] = longName;
                        } else if (type.equals("postal_code")) {
                            if (location[7].isEmpty()) location[7] = longName;
                        }
                    }
                }
            }
            // With no locality anywhere, the city becomes the district. For example, a district
            // "X" with short name "Y" gives [3]="X" and [2]="Y". If there is no district either,
            // both stay empty.
            if (location[3].isEmpty()) {
                location[3] = district;
                location[2] = districtShort;
            }
            // Priority for [0] is sublocality, then neighbourhood, then the city that was settled
            // just above.
            if (!sublocality.isEmpty()) {
                location[0] = sublocality;
            } else if (!neighborhood.isEmpty()) {
                location[0] = neighborhood;
            } else {
                location[0] = location[3];
            }
        } catch (JSONException e) {
            // A malformed answer is only logged. Fields already filled keep their values, but the
            // city and locality fallbacks after the loop are skipped.
            Log.d("ParseJSON", e.toString());
        }
    }
}
