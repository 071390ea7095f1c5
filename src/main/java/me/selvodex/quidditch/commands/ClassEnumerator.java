package me.selvodex.quidditch.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a package in a jar file
 */
public class ClassEnumerator {

	/**
	 * Loads every class in the jar that lies in the package or one of its sub-packages, through
	 * the plugin's own class loader.
	 * 
	 * @param jar
	 *            The jar file to scan
	 * @param packageName
	 *            The package, e.g. "me.selvodex.quidditch.commands.commands"
	 * @return The classes found
	 */
	public static List<Class<?>> processJarFile(File jar, String packageName) {
		List<Class<?>> classes = new ArrayList<>();
		// The trailing slash keeps a package such as "a.bc" out when "a.b" is asked for, while
		// sub-packages still match.
		String prefix = packageName.replace('.', '/') + "/";
		try (JarFile jarFile = new JarFile(jar)) {
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				String entryName = entries.nextElement().getName();
				if (!entryName.startsWith(prefix) || !entryName.endsWith(".class")) {
					continue;
				}
				// For example "me/x/Foo.class" becomes "me.x.Foo". Nested classes such as
				// "Foo$Bar" are listed as well.
				String className = entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.');
				try {
					// With false, static initializers do not run here. They run only when a class
					// is first used.
					classes.add(Class.forName(className, false, ClassEnumerator.class.getClassLoader()));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// A jar that cannot be read yields the classes found so far, possibly none.
			e.printStackTrace();
		}
		return classes;
	}
}
