/*
 * Looks up a static int field by name on a given class through reflection, such as a generated
 * resource ID, and returns -1 when the lookup fails.
 */
package by.teldator.organicproducts.utils;

import java.lang.reflect.Field;

public class ImageUtil {

	static public int getResId(String drawableName, Class<?> resourceClass) {
		int resourceId = -1;
		try {
			Field idField = resourceClass.getDeclaredField(drawableName);
			// The field is static, so the object passed to getInt is ignored; a missing or non-int
			// field throws and falls through to -1.
			resourceId = idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

}
