/*
 * Converts JSON into Java objects with Gson and logs each input string under the "json" tag before
 * parsing it. The JSONObject and JSONArray overloads pass their text to the String overloads. A
 * JSON object becomes an instance of the given class. A JSON array becomes an ArrayList whose
 * elements have the given BaseJsonInfo subtype.
 */
package com.galnovik.trafficmanagement.http.parse;

import android.util.Log;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
	
	/**
	 * Serializes the JSONObject back to text and parses that text, so it returns the same result
	 * as the String overload.
	 */
	public static Object JSONObjectToObject(JSONObject jo,Class<?> clas) throws JsonParseException {
			return JSONObjectToObject(jo.toString(),clas);
	}
	
	public static Object JSONObjectToObject(String jo,Class<?> clas) throws JsonParseException {
		Log.i("json", jo);
			Gson gson = new Gson();
			return gson.fromJson(jo, clas);
	}
	
	/**
	 * 新式
	 * @param jo
	 * @return
	 * @throws JsonParseException
	 */
	public static <T extends BaseJsonInfo >ArrayList<T> JSONArrayToArrayList(JSONArray jo, Class<T> clas) throws JsonParseException {
		return JSONArrayToArrayList(jo.toString(), clas);
		
}
	/**
	 * 旧式
	 * @param jo
	 * @return
	 * @throws JsonParseException
	 */
	@Deprecated
	public static <T extends BaseJsonInfo >ArrayList<T> JSONArrayToArrayList(String jo, Class<T> clas) throws JsonParseException {
		Log.i("json", jo);
		Gson gson = new Gson();
		// 元素的类型由 clas 给出
		 Type type = TypeToken.getParameterized(ArrayList.class, clas).getType();
		return gson.fromJson(jo, type);
}
	
}
