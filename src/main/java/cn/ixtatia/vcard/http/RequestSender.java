package cn.ixtatia.vcard.http;

import java.util.HashMap;

public interface RequestSender {

	public abstract void send(String s, HashMap hashmap, ResponseCallback responsecallback);

}
