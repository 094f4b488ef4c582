// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.component;

import java.io.File;
import java.util.Vector;

/**
 * The edited source file: records the imports the editors add, loads classes by name for them,
 * and knows the project's source folder.
 */
public class FwSourceFile {

	private Vector imports = new Vector();

	private PackageManager packageManager = new PackageManager();

	private ProjectManager projectManager;

	public FwSourceFile(File sourcePath) {
		projectManager = new ProjectManager(sourcePath);
	}

	/**
	 * Adds the import once; a name already imported is not added again.
	 */
	public void addImport(String name) {
		if (!imports.contains(name)) {
			imports.addElement(name);
		}
	}

	public PackageManager getPackageManager() {
		return packageManager;
	}

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public static class PackageManager {

		private ClassManager classManager = new ClassManager();

		public ClassManager getClassManager() {
			return classManager;
		}
	}

	public static class ClassManager {

		/**
		 * Returns the named class, or null when it cannot be loaded.
		 */
		public Class loadClass(String name) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}

	public static class ProjectManager {

		private File sourcePath;

		public ProjectManager(File sourcePath) {
			this.sourcePath = sourcePath;
		}

		public File getSourcePath() {
			return sourcePath;
		}
	}
}
