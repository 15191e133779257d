// Stand-in for the Minecraft server's Bukkit API: the class loader of one plug-in jar. It looks in
// the jar first, so two plug-ins with the same class names each run their own classes.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
	final PluginDescriptionFile description;
	final File dataFolder;

	public PluginClassLoader(URL jar, ClassLoader parent, PluginDescriptionFile description, File dataFolder) {
		super(new URL[] { jar }, parent);
		this.description = description;
		this.dataFolder = dataFolder;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			try {
				return findClass(name);
			} catch (ClassNotFoundException e) {
				return super.loadClass(name, resolve);
			}
		}
	}
}
