/*
 * Handed to ApiRequest.send; the implementations shown process the result and then pass it on to a
 * ResponseListener.
 */
package cn.ixtatia.vcard.action;

public interface ResultCallback {

	public void onResult(ActionResult result);
	
}
