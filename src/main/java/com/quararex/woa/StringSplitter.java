package com.quararex.woa;

import java.util.Vector;

public final class StringSplitter {
	public static String[] split(final String source, final String splitter) {
		Vector nodes = new Vector();
		int index = source.indexOf(splitter);
		int startPosition = 0;
		while ((index < source.length()) && (index != -1)) {
			nodes.addElement(source.substring(startPosition, index));
			startPosition = index + splitter.length();
			index = source.indexOf(splitter,
					index + splitter.length());
		}
		startPosition += 1 - splitter.length();
		nodes.addElement(source.substring(startPosition));
		String[] result = new String[nodes.size()];
		int i = 0;
		while (i < nodes.size()) {
			result[i] = ((String) nodes.elementAt(i));
			i++;
		}
		return result;
	}
}
