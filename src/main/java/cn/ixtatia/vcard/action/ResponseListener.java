/*
 * Receives the finished ActionResult after a callback's own processing.
 */
package cn.ixtatia.vcard.action;

public interface ResponseListener {

	public void onResult(ActionResult result);
	
}
