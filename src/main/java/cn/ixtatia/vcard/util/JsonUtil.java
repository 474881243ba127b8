/*
 * Converts between JSON text and plain Java collections. parseJson recursively turns JSONArray and
 * JSONObject into ArrayList and HashMap, while parseJsonToList and flattenJson produce a list of
 * flat maps with lowercased keys. Serialisation goes through valueToJson, which sends arrays,
 * collections and maps to their builders and quotes any other value as an escaped string; those
 * builders call back into valueToJson for nested values. parseParams reads a loose key=value list
 * that is not JSON at all.
 */
package cn.ixtatia.vcard.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * JSON转换与解析工具<BR>
 * 
 * 默认依赖于org.json.package
 * 
 * 
 */
public final class JsonUtil {

	/**
	 * Scalars, including JSONObject.NULL, come back unchanged, so a parsed JSON null stays as that
	 * sentinel rather than becoming Java null.
	 */
	private static Object toJavaObject(Object json) throws JSONException {
		if (json instanceof JSONArray) {
			JSONArray arr = (JSONArray) json;
			List result = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				result.add(toJavaObject(arr.opt(i)));
			}
			return result;
		} else if (json instanceof JSONObject) {
			JSONObject o = (JSONObject) json;
			Iterator it = o.keys();
			Map result = new HashMap();
			while (it.hasNext()) {
				String key = (String) it.next();
				result.put(key, toJavaObject(o.get(key)));
			}
			return result;
		}
		return json;
	}

	/**
	 * Json 转换成List,Map对象，数组与对象递归解析
	 * 
	 * @param json
	 *            json字符串
	 * @return 返回数组或List,Map对象
	 * @throws JSONException
	 */
	public static Object parseJson(String json) throws JSONException {
		JSONTokener jsonTokener = new JSONTokener(json);
		// Reads one value, which may be an object, array, string, number, boolean or null.
		Object val = jsonTokener.nextValue();
		return toJavaObject(val);
	}

	/**
	 * 将集合转化为Json字符串
	 * 
	 * @param c
	 *            集合
	 * @return 返回JSON字符串
	 */
	private static String collectionToJson(Collection c) {
		StringBuilder s = new StringBuilder();
		s.append("[");
		// Null and empty collections both give "[]".
		if (c == null || c.size() <= 0) {
			s.append("]");
			return s.toString();
		}
		for (Object o : c) {
			s.append(valueToJson(o)).append(",");
		}
		// Replaces the comma left after the last element with the closing bracket; for example
		// ["a","b", becomes ["a","b"].
		s.setCharAt(s.length() - 1, ']');
		return s.toString();
	}

	/**
	 * 将Map转化为Json
	 * 
	 * @param map
	 *            Map
	 * @return JSON字符串
	 */
	public static String mapToJson(Map map) {
		StringBuilder s = new StringBuilder();
		s.append("{");
		if (map == null || map.size() <= 0) {
			s.append("}");
			return s.toString();
		}
		// Keys also pass through valueToJson, so a key of 1 is written as "1" and a null key as
		// "".
		Object[] mapKeys = map.keySet().toArray();
		for (Object o : mapKeys) {
			s.append(valueToJson(o)).append(":").append(
					valueToJson(map.get(o))).append(",");
		}
		s.setCharAt(s.length() - 1, '}');
		return s.toString();
	}

	/**
	 * 将数组转化为JSON字符串
	 * 
	 * @param oArray
	 *            数组对象
	 * @return JSON字符串
	 */
	private static String arrayToJson(Object[] oArray) {
		StringBuilder s = new StringBuilder();
		s.append("[");
		if (oArray == null || oArray.length <= 0) {
			s.append("]");
			return s.toString();
		}
		for (Object o : oArray) {
			s.append(valueToJson(o)).append(",");
		}
		s.setCharAt(s.length() - 1, ']');
		return s.toString();
	}

	/**
	 * 将元素为HashMap的List转化为JSONArray，值为List的项递归转化
	 * 
	 * @param list
	 *            ListMap
	 * @return JSONArray
	 */
	public static JSONArray listToJsonArray(List list) {
		// Each element must be a HashMap, and List values are converted by this same method, so
		// their elements must be HashMaps too. Any exception, such as a ClassCastException, is
		// printed and ends the loop, and the array built so far is returned.
		JSONArray array = new JSONArray();

		try {
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				HashMap hashmap = (HashMap) list.get(i);
				for (Iterator iterator = hashmap.entrySet().iterator(); iterator
						.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator
							.next();
					String key = (String) entry.getKey();
					Object object = entry.getValue();
					if (object instanceof List) {
						List subArray = (List) object;
						JSONArray subJsonArray = listToJsonArray(subArray);
						jsonObj.put(key, subJsonArray);
					} else {
						jsonObj.put(key, object);
					}
				}
				array.put(jsonObj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return array;
	}

	/**
	 * 将Json对象以HashMap的形式扁平化
	 * 
	 * @param json
	 *            JSONObject
	 * @param map
	 *            扁平化的存放位置
	 */
	private static void flattenJson(JSONObject json, Map map) {
		try {
			for (Iterator iter = json.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				// For JSON null, json.get returns JSONObject.NULL, whose equals(null) is true;
				// such keys map to an empty string.
				if (json.get(key).equals(null))
					map.put(key.toLowerCase(), "");
				else {
					String value = json.get(key).toString();
					// Nested objects are recognised by their toString text and merged into the
					// same map, so inner keys share the outer namespace; for example {"a":{"B":1}}
					// yields b mapped to "1". Arrays go to parseJsonToList, so their elements must
					// be objects.
					if (value.startsWith("{") && value.endsWith("}")) {
						// map
						try {
							JSONObject subJsonObj = new JSONObject(value);
							flattenJson(subJsonObj, map);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (value.startsWith("[") && value.endsWith("]")) {
						// json array
						map.put(key.toLowerCase(), parseJsonToList(value));
					} else {
						// default
						map.put(key.toLowerCase(), value);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 将对象转化为JSON字符串
	 * 
	 * @param o
	 *            对象
	 * @return JSON字符串
	 */
	private static String valueToJson(Object o) {
		StringBuilder s = new StringBuilder();
		// Null becomes an empty string literal, not JSON null, and numbers and booleans are quoted
		// too, so 5 becomes "5".
		if (o == null) {
			s.append("\"\"");
		} else if (o instanceof Object[]) {
			s.append(arrayToJson((Object[]) o));
		} else if (o instanceof Collection) {
			s.append(collectionToJson((Collection) o));
		} else if (o instanceof Map) {
			s.append(mapToJson((Map) o));
		} else {
			s.append("\"").append(escapeJson(o.toString())).append("\"");
		}
		return s.toString();
	}

	/**
	 * 将参数转化为map
	 * 
	 * @param jsonString
	 *            格式：{param1=321321,param2=wrwarwf}或
	 *            param1=321321,param2=wrwarwf
	 * @return params
	 */
	public static HashMap parseParams(String jsonString) {

		HashMap map = new HashMap();

		// Returns an empty map for null or empty input.
		if (jsonString == null || "".equals(jsonString))
			return map;

		// if it's start with "{"
		if (jsonString.startsWith("{")) {
			// One leading brace and one trailing brace are stripped, each independently of the
			// other.
			jsonString = jsonString.substring(1);
		}

		// if it's end with "}"
		if (jsonString.endsWith("}")) {
			jsonString = jsonString.substring(0, jsonString.length() - 1);
		}
		// get every key-value paramters
		String[] arrParams = jsonString.split(",");

		for (int i = 0; i < arrParams.length; i++) {
			// Parts without '=' or starting with it are skipped. Keys are trimmed but values are
			// not, and a value containing a comma is cut at that comma. Example: "{a=1, b=x=y}"
			// gives a mapped to "1" and b mapped to "x=y".
			int index = arrParams[i].indexOf("=");
			if (index > 0) {
				map.put(arrParams[i].substring(0, index).trim(),
						arrParams[i].substring(index + 1));
			}
		}
		return map;
	}

	/**
	 * 将一串JSon字符转化为ArrayList,HashMap(元素为String)
	 * 
	 * @param json
	 *            JSON字符串
	 * @return List
	 */
	public static List parseJsonToList(String json) {
		List list = new ArrayList();

		if (json == null || "".equals(json))
			return list;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for any non-object element, which ends the loop; the list
				// built so far is returned.
				JSONObject jsonObj = array.getJSONObject(i);
				HashMap hashMap = new HashMap();
				if (jsonObj != null)
					flattenJson(jsonObj, hashMap);
				list.add(hashMap);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * 不使用org. json，替代org. json.JSONObject.quote()，将字符串转义为Json字符串内容
	 * 
	 * @param s
	 *            字符串
	 * @return JSON字符串
	 */
	private static String escapeJson(String s) {

		if (s == null)
			return "";

		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				b.append("\\\"");
				break;
			case '\\':
				b.append("\\\\");
				break;
			case '/':
				b.append("\\/");
				break;
			case '\b':
				b.append("\\b");
				break;
			case '\f':
				b.append("\\f");
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				if (c >= '\0' && c <= '\037') {
					String str = Integer.toHexString(c);
					b.append("\\u");
					for (int j = 0; j < 4 - str.length(); j++)
						b.append('0');
					b.append(str.toUpperCase());
				} else {
					b.append(c);
				}
			}
		}
		return b.toString();
	}
}
