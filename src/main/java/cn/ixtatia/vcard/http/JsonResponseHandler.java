/*
 * Turns the text from HttpConnection into its ApiRequest's ActionResult and hands it to the
 * ResultCallback. A JSON object with is_error true sets code and message from error_code and
 * error_msg. Any other JSON object gets code 200, and either way the map becomes the result. Any
 * other text, including HttpConnection's error messages, gives code 400 with the text as message.
 */
package cn.ixtatia.vcard.http;

import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;

public final class JsonResponseHandler implements ResponseCallback {

	private ResultCallback callback;

	final ApiRequest request;

	public JsonResponseHandler(ApiRequest apirequest)
	{
		request = apirequest;
	}

	public final void setCallback(ResultCallback resultcallback)
	{
		callback = resultcallback;
	}

	public final void onResponse(String s)
	{
        Object data = null;
		try{
            data = JsonUtil.parseJson(s);
        } catch (JSONException e) {
            e.printStackTrace();
            // data stays null here, so the else branch below overwrites this 999 code and the
            // message with 400 and the raw text.
            request.result.setCode(999);
            request.result.setMessage(e.getMessage());
        }
		if(data != null && (data instanceof HashMap)){
            HashMap d = (HashMap)data;
            if(Boolean.valueOf(d.get("is_error").toString()).booleanValue()){
                int errorCode = Integer.valueOf(d.get("error_code").toString()).intValue();
                request.result.setCode(errorCode);
                request.result.setMessage(d.get("error_msg").toString());
            } else
                request.result.setCode(200);
            request.result.setResult(d);
        } else {
            // Not a JSON object: the text itself is passed on as the message
            request.result.setCode(400);
            request.result.setMessage(s);
        }
        // Without a callback the result is filled in but nobody is notified.
        if(callback != null)
            callback.onResult(request.result);
	}




}
