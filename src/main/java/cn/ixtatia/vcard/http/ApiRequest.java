/*
 * Bundles one API call: the parameter map, whose "method" entry becomes the result title, and an
 * ActionResult that JsonResponseHandler fills in. send posts the parameters through HttpConnection
 * to the URL in system property "vcard.api.url", or the built-in default, and the filled result
 * reaches the given callback.
 */
package cn.ixtatia.vcard.http;

import android.content.Context;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

import java.util.HashMap;

public final class ApiRequest {

	private Context context;
	private HashMap params;
	ActionResult result = new ActionResult();

	public ApiRequest(Context context1, HashMap hashmap) {
		context = context1;
		params = hashmap;
		result.setTitle((String)hashmap.get("method"));
		result.setData(hashmap);
	}

	public final void send(ResultCallback resultcallback) {
		JsonResponseHandler jsonresponsehandler = new JsonResponseHandler(this);
		jsonresponsehandler.setCallback(resultcallback);
		(new HttpConnection(context)).send(System.getProperty("vcard.api.url",
				"http://api.example/vif3/index.php"), params,
				jsonresponsehandler);
	}

}
