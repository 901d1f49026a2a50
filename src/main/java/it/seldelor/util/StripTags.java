/*
 * Plain character filters for text: strip drops HTML tags, stripNewLines turns line feeds into
 * spaces, and stripBlanks collapses runs of spaces. main chains them in that order.
 */
package it.seldelor.util;

/**
 * Utilita' per strippare i tag HTML
 */
public class StripTags {

	public static String strip(String s) {
		char ch			= '<';
		StringBuffer sb	= new StringBuffer(2000);
		boolean flFound	= false;
		// The '<' test runs before the append and the '>' test after it, so both brackets are
		// dropped: "a<b>c" gives "ac", and an unclosed '<' drops the rest.
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '<') flFound	= true;
			if (!flFound) sb.append(s.charAt(i));
			if (s.charAt(i) == '>') flFound	= false;
		}
		return sb.toString();
	}

	public static String stripNewLines(String s) {
		char ch			= ' ';
		StringBuffer sb	= new StringBuffer(2000);
		boolean flFound	= false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != '\n') ch	= s.charAt(i);
			if (s.charAt(i) == '\n') ch	= ' ';
			if (!flFound) sb.append(ch);
		}
		return sb.toString();
	}

	public static String stripBlanks(String s) {
		StringBuffer sb	= new StringBuffer(2000);
		boolean flFound	= false;
		for (int i = 0; i < s.length(); i++) {
			// flFound means the previous character was a space, so "a   b" becomes "a b".
			if (s.charAt(i) != ' ') flFound	= false;
			if (!flFound) sb.append(s.charAt(i));
			if (s.charAt(i) == ' ') flFound	= true;
		}
		return sb.toString();
	}



	public static void main(String args[]) throws Exception {
		// After strip this is "hello", nine blanks (three were newlines), then "world"; the last
		// two steps print "hello world".
		String s		= "<body><tag>hello   \n\n<bold>\n   world<bold></tag></body>";
		String s1		= StripTags.strip(s);
		String s2		= stripNewLines(s1);
		String s3		= stripBlanks(s2);
		System.out.println(s3);
	}



}
