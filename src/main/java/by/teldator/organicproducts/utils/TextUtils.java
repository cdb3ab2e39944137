package by.teldator.organicproducts.utils;

public class TextUtils {
	/**
	 * Removes whitespace anywhere in the string, not only at the ends.
	 */
	static public String validateImageURL(String p) {
		// strip line breaks and whitespace from the URL
		p = p.replaceAll("(\\r|\\n|\\s)", "");
	    return p;
	}  
}
