/*
 * Orders Map.Entry objects by the natural String order of their keys; signParams uses it to sort
 * request parameters before signing. A null key causes a NullPointerException.
 */
package cn.ixtatia.vcard.util;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		Map.Entry<String, String> entry1 = (Map.Entry<String, String>) o1;
		Map.Entry<String, String> entry2 = (Map.Entry<String, String>) o2;
		return entry1.getKey().compareTo(entry2.getKey());
	}

}
