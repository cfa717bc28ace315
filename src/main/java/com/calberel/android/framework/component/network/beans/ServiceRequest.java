/*
 * Builder starts from defaults, each setter changes one setting and returns the same builder for
 * chaining, and build() passes the builder to the private constructor, which copies every setting
 * into a field. Equality and hashing use only the URL, verb, body, parameters and headers,
 * compared by content. Requests that differ only in cache, timeout, answer type, upload, alias or
 * attribute settings therefore count as the same. The parameter, header, alias and attribute maps
 * are handed over, not copied.
 */
package com.calberel.android.framework.component.network.beans;

import com.calberel.android.framework.component.cache.beans.CachePolicy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One web-service call: URL, verb, body or parameters, headers, and how its answer is read and
 * cached. Made with {@link Builder}. Two requests with the same URL, verb, body, parameters and
 * headers are equal, so the cache finds an earlier answer under the same key.
 */
@SuppressWarnings("serial")
public class ServiceRequest implements Serializable {

	private final String url;
	private final HttpVerb verb;
	private final String body;
	private final HashMap<String, String> params;
	private final HashMap<String, String> headers;
	private final CachePolicy cachePolicy;
	private final int cacheTimeout;
	private final int timeout;
	private final ContentType responseType;
	private final String customContentType;
	/**
	 * Transient, so Java serialization skips it, and a request that has been serialised and read
	 * back has null upload data.
	 */
	private final transient FileUploadData fileUploadData;
	private final HashMap<String, Class<?>> aliasMap;
	private final HashMap<String, String> attributesMap;
	private String userId;
	private String password;
	private boolean utfEncodingRequired;

	private ServiceRequest(Builder builder) {
		url = builder.url;
		verb = builder.verb;
		body = builder.body;
		params = builder.params;
		headers = builder.headers;
		cachePolicy = builder.cachePolicy;
		cacheTimeout = builder.cacheTimeout;
		timeout = builder.timeout;
		responseType = builder.responseType;
		customContentType = builder.customContentType;
		fileUploadData = builder.fileUploadData;
		aliasMap = builder.aliasMap;
		attributesMap = builder.attributesMap;
	}

	public String getURL() {
		return url;
	}

	public HttpVerb getVerb() {
		return verb;
	}

	public String getBody() {
		return body;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getCustomHeaderMap() {
		return headers;
	}

	/** The request's own policy, or null when the global one applies. */
	public CachePolicy cachePolicy() {
		return cachePolicy;
	}

	/** Minutes an answer stays fresh under CACHE_MINS. */
	public int getCacheTimeout() {
		return cacheTimeout;
	}

	/** Milliseconds; 0 means the global timeout. */
	public int getTimeout() {
		return timeout;
	}

	public ContentType getResponseType() {
		return responseType;
	}

	/** The content types a byte answer may have. */
	public String[] getResponseTypes() {
		// Wraps the one response type, so JSON gives {"application/json"}. A null responseType set
		// on the builder makes this call throw.
		return new String[] { responseType.value() };
	}

	public String getCustomContentType() {
		return customContentType;
	}

	public FileUploadData getFileUploadData() {
		return fileUploadData;
	}

	public Map<String, Class<?>> getAliasMap() {
		return aliasMap;
	}

	public Map<String, String> getAttributesMap() {
		return attributesMap;
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public boolean isUtfEncodingRequired() {
		return utfEncodingRequired;
	}

	@Override
	public int hashCode() {
		// Built from the same five fields as equals, so equal requests hash alike. Null fields
		// hash as 0, and each HashMap hashes by its content.
		return Arrays.hashCode(new Object[] { url, verb, body, params, headers });
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ServiceRequest)) {
			return false;
		}
		ServiceRequest that = (ServiceRequest) other;
		// Arrays.equals compares element by element with equals and treats two nulls as equal. Two
		// builds with the same URL and equal map contents therefore match, even though their maps
		// are separate objects.
		return Arrays.equals(new Object[] { url, verb, body, params, headers },
				new Object[] { that.url, that.verb, that.body, that.params, that.headers });
	}

	/**
	 * Builds a ServiceRequest: GET, JSON answer and the global cache policy unless told otherwise.
	 */
	public static class Builder {
		private final String url;
		private HttpVerb verb = HttpVerb.GET;
		private String body;
		/**
		 * Filled in place by parameters(). The built request holds this same map object, so later
		 * calls on the builder change it too.
		 */
		private HashMap<String, String> params = new HashMap<String, String>();
		private HashMap<String, String> headers = new HashMap<String, String>();
		private CachePolicy cachePolicy;
		private int cacheTimeout;
		private int timeout;
		private ContentType responseType = ContentType.JSON;
		private String customContentType;
		private FileUploadData fileUploadData;
		private HashMap<String, Class<?>> aliasMap = new HashMap<String, Class<?>>();
		private HashMap<String, String> attributesMap = new HashMap<String, String>();

		public Builder(String url) {
			this.url = url;
		}

		public Builder verb(HttpVerb verb) {
			this.verb = verb;
			return this;
		}

		public Builder body(String body) {
			this.body = body;
			return this;
		}

		public Builder parameters(Map<String, String> parameters) {
			// Merges into the parameters already given, and on a duplicate key the later value
			// wins. A null map throws.
			params.putAll(parameters);
			return this;
		}

		public Builder addHeader(String name, String value) {
			// A repeated name replaces the earlier value, so only one value per header name is
			// kept.
			headers.put(name, value);
			return this;
		}

		public Builder cache(CachePolicy cachePolicy) {
			this.cachePolicy = cachePolicy;
			return this;
		}

		public Builder cacheTimeout(int minutes) {
			this.cacheTimeout = minutes;
			return this;
		}

		public Builder timeout(int millis) {
			this.timeout = millis;
			return this;
		}

		public Builder responseType(ContentType responseType) {
			this.responseType = responseType;
			return this;
		}

		public Builder encodingType(String contentType) {
			this.customContentType = contentType;
			return this;
		}

		public Builder fileUpload(FileUploadData fileUploadData) {
			this.fileUploadData = fileUploadData;
			return this;
		}

		public Builder addAlias(String alias, Class<?> type) {
			aliasMap.put(alias, type);
			return this;
		}

		public Builder addAttributes(Map<String, String> attributes) {
			attributesMap.putAll(attributes);
			return this;
		}

		public ServiceRequest build() {
			// Checks none of the settings, so a null URL or verb passes straight into the request.
			return new ServiceRequest(this);
		}
	}
}
