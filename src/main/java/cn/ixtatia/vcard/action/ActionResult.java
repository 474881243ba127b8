/*
 * Mutable holder for one response: a code, message, title, the raw result map, a data map and an
 * item list. Every field starts empty rather than null, so the getters return non-null values
 * unless a setter was given null.
 */
package cn.ixtatia.vcard.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActionResult {
	
	private String title = "";
	private int code =0;
	private String message = "";
	/**
	 * Raw response keyed by method name; the callbacks read entries such as
	 * result.get("getBrands").get("items").
	 */
	private HashMap result = new HashMap();
	private HashMap data = new HashMap();
	/**
	 * Callbacks replace this list with the filtered items on code 200.
	 */
	private List items = new ArrayList();
	
	public final HashMap getData() {
		return data;
	}
	
	public final void setCode(int code) {
		this.code = code;
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}
	
	public final void setData(HashMap data) {
		this.data = data;
	}
	
	public final void setItems(List items) {
		this.items = items;
	}
	
	public final List getItems() {
		return items;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setResult(HashMap result) {
		this.result = result;
	}
	
	public final HashMap getResult() {
		return result;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getMessage() {
		return message;
	}
	
}
