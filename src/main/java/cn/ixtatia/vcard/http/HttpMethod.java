/*
 * Lists the two HTTP verbs GET and POST.
 */
package cn.ixtatia.vcard.http;

public enum HttpMethod {
	GET, POST;
}
