/*
 * Reflection helpers that decide which fields take part in SQL building. getFields gathers them
 * from a class hierarchy, and getSelectStr renders them as a prefixed select list.
 */
package cn.jalrivia.helper;

import cn.jalrivia.annotation.ExceptField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类反射辅助
 */
public class ClazzHelper {

	/**
	 * 生成查询字段列表，如 "inf.a,inf.b"
	 * @param clazz ：实体类
	 * @param tablePre ：表别名，"inf" 与 "inf." 等价，空则不加前缀
	 * @return
	 */
	public static String getSelectStr(Class<?> clazz, String tablePre) {
		String pre = BeanPostHelper.toTblPre(tablePre);
		StringBuilder sb = new StringBuilder();
		for (Field field : getFields(clazz)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Field names are used as they are, with no underscore conversion; a class with no
			// eligible fields gives "".
			sb.append(pre).append(field.getName());
		}
		return sb.toString();
	}

	/**
	 * 类及其父类（不含Object）中参与SQL拼装的字段：非static、非合成、无@ExceptField。
	 * 子类字段在前，与父类同名的字段只取子类的。
	 */
	static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		Set<String> names = new HashSet<String>();
		// Walking from the subclass upward and recording each name means a subclass field hides a
		// superclass field of the same name. Fields declared on Object are never reached.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| field.isAnnotationPresent(ExceptField.class) || !names.add(field.getName())) {
					continue;
				}
				fields.add(field);
			}
		}
		return fields;
	}
}
