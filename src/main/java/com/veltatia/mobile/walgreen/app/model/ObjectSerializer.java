package com.veltatia.mobile.walgreen.app.model;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into text that a preference can hold, and back.
 */
public final class ObjectSerializer {

	private ObjectSerializer() {
	}

	public static String serialize(Serializable obj) throws IOException {
		if (obj == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** The object, or null for a null or empty string. */
	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
