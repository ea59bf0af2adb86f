/*
 * Holds a JsonDataGetApi reference and a JSONArray in static fields.
 */
package com.hp.wen.submit;

import org.json.JSONArray;

public class WebDatas {
    static JsonDataGetApi api=null;
	static JSONArray objArray;
}
