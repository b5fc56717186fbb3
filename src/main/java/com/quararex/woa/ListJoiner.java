package com.quararex.woa;

import java.util.Iterator;
import java.util.List;

public final class ListJoiner {
	public static String join(final List list, final String separator) {
		StringBuffer sbuffer = new StringBuffer("");
		if (list == null) {
			return sbuffer.toString();
		}
		int index = 0;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			Object curr = i.next();
			if ((curr.toString() != null)
					&& !"".equals(curr.toString().trim())) {
				if (index > 0) {
					sbuffer.append(separator);
				}
				sbuffer.append(curr.toString());
				index++;
			}
		}
		return sbuffer.toString();
	}
}
