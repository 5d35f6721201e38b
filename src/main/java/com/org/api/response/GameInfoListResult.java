/*
 * Parses a game list response into the base status fields, a count string and one GameDetailEntity
 * per element of the data array, kept in games. toJson writes back the status and count but not
 * the list.
 */
package com.org.api.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.org.app.util.AppLogger;
import com.org.app.util.CommonUtils;

public class GameInfoListResult extends ApiResult {
	private String count;
	/**
	 * Initialized at declaration, so the list exists before the JSON constructor calls parseJson.
	 * Each parse appends, so a second call on the same instance keeps the earlier entries.
	 */
	ArrayList<GameDetailEntity> games = new ArrayList<GameDetailEntity>();

	public GameInfoListResult() {}
	
	public GameInfoListResult(JSONObject json) {
		parseJson(json);
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void parseJson(JSONObject json) {		
		super.parseJson(json);
		if (CommonUtils.isNotEmpty(json)) {
			try {
				count = json.optString("count");
				JSONArray jsonArray;
				// isNull is true both for a missing data key and for an explicit null; either case
				// yields an empty array, so the loop runs zero times.
				if(!json.isNull("data")){
					// Throws when data holds a non-array value; the catch below then leaves games
					// empty while count stays set.
					jsonArray = json.getJSONArray("data");
				}else{
					jsonArray = new JSONArray("[]");
					AppLogger.debug("GameInfoJSONResultEntity某列表请求无data", String.valueOf(jsonArray));
				}
				
				for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is handed on as its JSON text.
                    GameDetailEntity game = new GameDetailEntity(jsonArray.get(i).toString());
                    games.add(game);
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCount() {
		return count;
	}

	public ArrayList<GameDetailEntity> getGames() {
		return games;
	}
}
