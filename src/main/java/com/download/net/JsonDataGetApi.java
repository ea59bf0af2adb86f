package com.download.net;

/**
 * The download centre's and the update checker's requests: the same calls as
 * KYXT_JsonDataGetApi (getObject, postAndGetObject, ... against Util's base address).
 */
public class JsonDataGetApi extends KYXT_JsonDataGetApi {
}
