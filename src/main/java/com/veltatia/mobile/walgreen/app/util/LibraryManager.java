/*
 * Copies jar files bundled under the "jars" asset folder into the app's files directory and loads
 * each one through its own DexClassLoader, keeping one LibraryManager per jar name in a static
 * map. getInstance builds a manager on first request, and its constructor copies the jar when no
 * copy exists yet before creating the loader. The remaining methods resolve classes by name
 * through that loader and use reflection to create instances, look up and call methods, read
 * static fields, cast objects and find nested classes. Most of them log exceptions through
 * Common.printStackTrace and return null, but loadClassDynamically and the Object-argument
 * getStaticMethod throw to the caller.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.content.Context;
import android.content.res.AssetManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * This class is used to load external jar libraries into application. The
 * library added in jars folder as an asset can be added by passing library name
 * in getInstance method once a jar is added in assets, it is copied to "jars"
 * folder in /data/data/<application-package-name>/files/jars. This class loads
 * specific library and return singleton instance of each jar. All tasks are
 * achieved using Java reflection classes; add more methods in case needed in
 * your library
 * 
 */
public class LibraryManager {

	/**
	 * Shared by every manager; the constructor, isLibraryCopied and copyFromAssets all dereference
	 * it, so it must hold a Context before getInstance first builds a manager.
	 */
	private static Context context = null;
	private static final String TAG = LibraryManager.class.getName();

	/**
	 * Used both as the asset subfolder that holds the jars and as the subdirectory of the files
	 * directory they are copied into.
	 */
	private static String FOLDER_NAME = "jars";

	// Jar names of the external libraries in the assets folder

	public static String APIGEE_LIBRARY = "apigee.jar";

	public static String JODA_TIME_LIBRARY = "joda_time_2.2.jar";
	
	/**
	 * The constructor matches this name without regard to case and gives that jar a native library
	 * search path.
	 */
	public static String SQLCIPHER_LIBRARY = "sqlcipher_3.2.0.jar";

	public static void setContext(Context context) {
	}

	/**
	 * Cache of managers keyed by the exact jar name string, so "Apigee.jar" and "apigee.jar" would
	 * get separate managers and loaders.
	 */
	private static HashMap<String, LibraryManager> Libraries = new HashMap<String, LibraryManager>();

	public static LibraryManager getInstance(String library) {
		if(!Libraries.containsKey(library)){
			Libraries.put(library, new LibraryManager(library));
		}
		return Libraries.get(library);
	}

	/**
	 * Class loader for the library jar
	 */
	private DexClassLoader dexClassLoader;

	/**
	 * On success dexClassLoader reads the jar from filesDir/jars/<name>; if the copy or the loader
	 * setup fails, the exception is logged and dexClassLoader stays null.
	 */
	private LibraryManager(String whichLibrary) {
		String nativeLibsPath = null;
		// Only this jar gets a native library directory, which the loader searches when its
		// classes load native code; every other jar passes null.
		if (whichLibrary.equalsIgnoreCase(SQLCIPHER_LIBRARY)){
			nativeLibsPath = "/data/data/com.veltatia.mobile.walgreen/lib";
		}
		// A jar counts as copied when the file exists. The file is only moved into place once
		// its copy has completed.
		if (isLibraryCopied(whichLibrary)) {
			// Mode 0 is Context.MODE_PRIVATE; the "outdex" directory holds the optimized dex that
			// the loader writes.
			File optimizedDexOutputPath = context.getDir("outdex", 0);
			dexClassLoader = new DexClassLoader(context.getFilesDir() + "/"
					+ FOLDER_NAME + "/" + whichLibrary,
					optimizedDexOutputPath.getAbsolutePath(), nativeLibsPath,
					context.getClassLoader());
		} else {
			try {
				copyFromAssets(FOLDER_NAME + "/" + whichLibrary);
				File optimizedDexOutputPath = context.getDir("outdex", 0);
				dexClassLoader = new DexClassLoader(context.getFilesDir() + "/"
						+ FOLDER_NAME + "/" + whichLibrary,
						optimizedDexOutputPath.getAbsolutePath(), nativeLibsPath,
						context.getClassLoader());
			} catch (Exception e) {
				Common.printStackTrace(e, TAG);
			}
		}
	}

	/**
	 * Also creates the jars directory when it is missing, so copyFromAssets can write there; mkdir
	 * makes one level only, under the files directory.
	 */
	private boolean isLibraryCopied(String whichLibrary) {
		File dir = new File(context.getFilesDir() + "/" + FOLDER_NAME);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File jarFile = new File(dir.getAbsolutePath() + "/" + whichLibrary);
		return jarFile.exists();
	}

	/**
	 * The class is found without running its static initializer, and newInstance needs an
	 * accessible no-argument constructor; any failure is logged and null is returned.
	 */
	public Object createInstance(String classname) {
		Object o = null;
		try {
			Class<?> loc_class = Class.forName(classname, false,
					dexClassLoader);
			o = loc_class.newInstance();
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return o;
	}

	/**
	 * Constructor parameter types are taken from the runtime classes of the arguments, and only
	 * public constructors are searched.
	 */
	public Object createInstance(String classname, Object... params) {
		Object o = null;
		try {
			Class<?> loc_class = Class.forName(classname, false,
					dexClassLoader);
			// Long, Integer and Boolean become long, int and boolean so primitive constructors
			// match: arguments (5L, "x") look for (long, String). A constructor declared with Long
			// or with a supertype will not be found, and a null argument causes a
			// NullPointerException that is logged, returning null.
			Class[] classes = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				classes[i] = params[i].getClass();
				if (classes[i].equals(Long.class)) {
					classes[i] = long.class;
				} else if (classes[i].equals(Integer.class)) {
					classes[i] = int.class;
				} else if (classes[i].equals(Boolean.class)) {
					classes[i] = boolean.class;
				}
			}
			Constructor<?> c = loc_class.getConstructor(classes);
			o = c.newInstance(params);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return o;
	}

	/**
	 * Takes a path such as "jars/apigee.jar", writes the asset to a ".tmp" file and renames it
	 * into place only after the copy finishes, so a jar that exists is a complete one; errors
	 * propagate to the constructor.
	 */
	private String copyFromAssets(String assetPath) throws Exception {
		AssetManager assetManager = context.getAssets();
		InputStream myInput = null;
		OutputStream myOutput = null;
		String outFileName = null;
		try {
			myInput = assetManager.open(assetPath);
			// Strips the five characters "jars/", so "jars/apigee.jar" gives "apigee.jar"; the
			// path must start with that prefix.
			outFileName = assetPath.substring(5);
			File files = new File("/data/data/com.veltatia.mobile.walgreen/files");
			if(!files.exists())
			files.mkdir();
			File f = new File("/data/data/com.veltatia.mobile.walgreen/files/jars");
			if(!f.exists())
	        	f.mkdir(); 
			// createNewFile does nothing when a leftover temp file exists, and FileOutputStream
			// then truncates it.
			f = new File("/data/data/com.veltatia.mobile.walgreen/files/jars/"+outFileName + ".tmp");
	        f.createNewFile();
	        // Copy the file
	        myOutput = new FileOutputStream(f);
			byte[] buffer = new byte[63];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
		} finally {
			if (myOutput != null) {
				myOutput.flush();
			}
			Common.closeStreamSilently(myOutput);
			Common.closeStreamSilently(myInput);
		}
		File copied = new File("/data/data/com.veltatia.mobile.walgreen/files/jars/"+outFileName);
		// The rename runs only if the copy loop completed, because an exception from the try block
		// skips it.
		if (!new File(copied.getPath() + ".tmp").renameTo(copied)) {
			throw new IOException("Could not move " + outFileName + " into place");
		}
		return (context.getFilesDir() + "/" + FOLDER_NAME + "/" + outFileName);
	}

	/**
	 * Load the Class at runtime.
	 * 
	 * @param fullClassName
	 *            full class name
	 * @throws ClassNotFoundException
	 */
	public Class<?> loadClassDynamically(String fullClassName)
			throws ClassNotFoundException {
		// Unlike most methods here, a missing class is thrown rather than logged; the class is not
		// initialized until first used.
		Class<?> loaded_class = null;
		loaded_class = Class.forName(fullClassName, false, dexClassLoader);
		return loaded_class;
	}

	/**
	 * getDeclaredConstructor also finds non-public constructors, with exact parameter classes;
	 * pairs with createInstanceUsingConstructor.
	 */
	public Constructor getClassConstructor(String fullClassName,
			Class... classes) {
		Constructor constructor = null;
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			constructor = loaded_class.getDeclaredConstructor(classes);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return constructor;
	}

	/**
	 * Returns null after logging any of the four reflection exceptions; other exceptions, such as
	 * a NullPointerException from a null constructor, reach the caller.
	 */
	public Object createInstanceUsingConstructor(Constructor constructor,
			Object... params) {
		try {
			return constructor.newInstance(params);
		} catch (IllegalArgumentException e) {
			Common.printStackTrace(e, TAG);
		} catch (InstantiationException e) {
			Common.printStackTrace(e, TAG);
		} catch (IllegalAccessException e) {
			Common.printStackTrace(e, TAG);
		} catch (InvocationTargetException e) {
			Common.printStackTrace(e, TAG);
		}
		return null;
	}

	/**
	 * Only methods declared on the named class itself are found, not inherited ones. Arguments map
	 * to primitive types as in createInstance, and a null params array means a method with no
	 * parameters.
	 */
	public Object invokeStaticMethod(String fullClassName, String methodName,
			Object... params) {
		Object o = null;
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			Method m = null;
			if (params != null) {

				Class[] classes = new Class[params.length];
				for (int i = 0; i < params.length; i++) {
					classes[i] = params[i].getClass();
					if (classes[i].equals(Long.class)) {
						classes[i] = long.class;
					} else if (classes[i].equals(Integer.class)) {
						classes[i] = int.class;
					} else if (classes[i].equals(Boolean.class)) {
						classes[i] = boolean.class;
					}
				}
				m = loaded_class.getDeclaredMethod(methodName, classes);
			} else {
				// A null parameter-type array is treated as an empty one, which selects the
				// no-argument method.
				m = loaded_class.getDeclaredMethod(methodName, null);
			}
			o = m.invoke(null, params);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return o;
	}
	
	/**
	 * Calls an already resolved static Method, such as one from getStaticMethod, so repeated calls
	 * skip the lookup.
	 */
	public Object invokeStaticMethod(Method m, Object... params) {
		Object o = null;
		try {
			o = m.invoke(null, params);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return o;
	}

	/**
	 * When every trailing argument is a Class object, the compiler picks the Class overload below,
	 * so this one receives argument values; it throws instead of logging.
	 */
	public Method getStaticMethod(String fullClassName, String methodName,
			Object... params) throws Exception {
		Class<?> loaded_class = Class.forName(fullClassName, false,
				dexClassLoader);
		Method m = null;
		if (params != null) {

			Class[] classes = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				classes[i] = params[i].getClass();
				if (classes[i].equals(Long.class)) {
					classes[i] = long.class;
				} else if (classes[i].equals(Integer.class)) {
					classes[i] = int.class;
				} else if (classes[i].equals(Boolean.class)) {
					classes[i] = boolean.class;
				}
			}
			m = loaded_class.getDeclaredMethod(methodName, classes);
		} else {
			m = loaded_class.getDeclaredMethod(methodName, null);
		}
		return m;
	}

	/**
	 * Looks among declared methods first, then falls back to public methods, including inherited
	 * ones; failures are logged only when Common.DEBUG is set.
	 */
	public Method getStaticMethod(String fullClassName, String methodName,
			Class... params) {
		Method m = null;
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			try {
				m = loaded_class.getDeclaredMethod(methodName, params);
			} catch (NoSuchMethodException e) {
				m = null;
			}
			if (m == null) {
				m = loaded_class.getMethod(methodName, params);
			}
		} catch (Exception e) {
			if (Common.DEBUG)
				Common.printStackTrace(e, TAG);
		}
		return m;
	}

	/**
	 * Finds only methods declared directly on the class, of any visibility, with exact parameter
	 * types.
	 */
	public Method getMethod(String fullClassName, String methodName,
			Class... params) {
		Method m = null;
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			m = loaded_class.getDeclaredMethod(methodName, params);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return m;
	}

	public void listMethods(String fullClassName) {
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			Method[] methods = loaded_class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				methods[i].getParameterTypes();
			}
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}

	}

	/**
	 * fullClassname is the receiver object itself; its runtime class is searched with getMethod,
	 * which covers public methods, including inherited ones.
	 */
	public Object invokeMethod(Object fullClassname, String methodName,
			Object... params) {
		Object o = null;
		try {
			Class invokingClass = fullClassname.getClass();
			Method method = null;
			if (params != null) {
				Class[] classes = new Class[params.length];
				for (int i = 0; i < params.length; i++) {
					classes[i] = params[i].getClass();
					if (classes[i].equals(Long.class)) {
						classes[i] = long.class;
					} else if (classes[i].equals(Integer.class)) {
						classes[i] = int.class;
					} else if (classes[i].equals(Boolean.class)) {
						classes[i] = boolean.class;
					}
				}
				method = invokingClass.getMethod(methodName, classes);
			} else {
				method = invokingClass.getMethod(methodName, null);
			}
			o = method.invoke(fullClassname, params);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return o;
	}

	/**
	 * Also catches NullPointerException, which invoke throws for a null receiver on an instance
	 * method; every caught failure returns null.
	 */
	public Object invokeMethod(Method m, Object recever,
			Object... params) {

		try {
			return m.invoke(recever, params);
		} catch (IllegalArgumentException e) {
			Common.printStackTrace(e, TAG);
		} catch (IllegalAccessException e) {
			Common.printStackTrace(e, TAG);
		} catch (InvocationTargetException e) {
			Common.printStackTrace(e, TAG);
		} catch (NullPointerException e) {
			Common.printStackTrace(e, TAG);
		}
		return null;
	}
	
	/**
	 * get(null) reads a static field; a non-public field raises IllegalAccessException, which is
	 * logged and gives null.
	 */
	public Object getStaticVariableValue(String fullClassName, String variable) {
		Object obj = null;
		try {
			Class<?> loaded_class = Class.forName(fullClassName, false,
					dexClassLoader);
			obj = loaded_class.getDeclaredField(variable).get(null);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return obj;
	}

	/**
	 * Class.cast returns the same object when it is an instance of the loaded class, and returns
	 * null unchanged; a mismatch throws ClassCastException, which is logged and gives null.
	 */
	public Object castObject(String toCalssName, Object fromObject) {
		Object obj = null;
		try {
			Class<?> loaded_class = Class.forName(toCalssName, false,
					dexClassLoader);
			obj = loaded_class.cast(fromObject);
		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return obj;
	}

	/**
	 * getClasses lists public member classes, including inherited ones, and getName is the binary
	 * name, so innerClassName must be the full form such as "pkg.Outer$Inner", not "Inner".
	 */
	public Class getInnerClass(String mainClassName, String innerClassName) {
		try {
			Class<?> loaded_class = Class.forName(mainClassName, false,
					dexClassLoader);
			Class<?>[] inners = loaded_class.getClasses();
			for (int i = 0; i < inners.length; i++) {
				if (inners[i].getName().equals(innerClassName)) {
					return inners[i];
				}
			}

		} catch (Exception e) {
			Common.printStackTrace(e, TAG);
		}
		return null;
	}
}
