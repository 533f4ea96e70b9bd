/*
 * Prints Java source to standard output, built from a class's own non-static, non-synthetic
 * fields. The output is a public no-arg constructor, createDefault, a build method calling a
 * private all-field constructor, and chained setters with getters. Nothing in the class itself is
 * changed.
 */
package cn.jalrivia.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 开发辅助：按类的非静态字段在标准输出打印 builder 风格的构造器、createDefault、build、setter/getter
 */
public class JavaMethodBuilderHelper {

	public static void gen(Class<?> clazz) {
		String cls = clazz.getSimpleName();
		List<Field> fields = new ArrayList<Field>();
		// Only fields declared on this class are used, not inherited ones, and @ExceptField is not
		// considered, unlike ClazzHelper.getFields.
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				fields.add(field);
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder params = new StringBuilder();
		StringBuilder assigns = new StringBuilder();
		StringBuilder accessors = new StringBuilder();
		for (Field field : fields) {
			String name = field.getName();
			String type = typeName(field.getGenericType());
			// Only the first letter is capitalised: userName gives setUserName and getUserName.
			String prop = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			if (names.length() > 0) {
				names.append(", ");
				params.append(", ");
			}
			names.append(name);
			params.append(type).append(' ').append(name);
			assigns.append("\t\tthis.").append(name).append(" = ").append(name).append(";\n");
			// Setters return the class itself, so calls chain, as in new Foo().setA(1).setB(2).
			accessors.append("\tpublic ").append(cls).append(" set").append(prop).append('(').append(type).append(' ').append(name).append(") {\n")
					.append("\t\tthis.").append(name).append(" = ").append(name).append(";\n")
					.append("\t\treturn this;\n")
					.append("\t}\n\n")
					.append("\tpublic ").append(type).append(" get").append(prop).append("() {\n")
					.append("\t\treturn ").append(name).append(";\n")
					.append("\t}\n\n");
		}
		StringBuilder out = new StringBuilder();
		out.append("\tpublic ").append(cls).append("() {\n\t}\n\n");
		out.append("\tpublic static ").append(cls).append(" createDefault() {\n")
				.append("\t\treturn new ").append(cls).append("();\n\t}\n\n");
		// build passes the fields in declaration order, matching the parameter order of the
		// private constructor.
		out.append("\tpublic ").append(cls).append(" build() {\n")
				.append("\t\treturn new ").append(cls).append('(').append(names).append(");\n\t}\n\n");
		// With no fields the private constructor would have the same signature as the public
		// no-arg one, so it is left out; build then prints new Cls().
		if (!fields.isEmpty()) {
			out.append("\tprivate ").append(cls).append('(').append(params).append(") {\n")
					.append(assigns).append("\t}\n\n");
		}
		out.append(accessors);
		System.out.print(out);
	}

	/** 普通类型取简单名，泛型类型去掉 java.lang / java.util 包前缀 */
	private static String typeName(Type type) {
		if (type instanceof Class) {
			return ((Class<?>) type).getSimpleName();
		}
		// Example: java.util.List<java.lang.String> becomes List<String>. The lookahead for an
		// uppercase letter leaves subpackages such as java.util.concurrent untouched.
		return type.getTypeName().replaceAll("java\\.(lang|util)\\.(?=[A-Z])", "");
	}
}
