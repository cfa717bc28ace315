/*
 * Converts request pieces into HTTP library objects and parses response text into objects, with no
 * state of its own. A subclass builds a request with prepareHeaders and the two translate
 * overloads, sends it, and passes the reply text to prepareResponse. Parsing goes through Gson for
 * JSON and Simple XML's Persister for XML, and every parse failure comes out as
 * InvalidResponseException.
 */
package com.calberel.android.framework.component.network.core;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.exception.InvalidResponseException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class ConnectionHandler
{
  /**
   * Delegates with UTF-8 off, so the StringEntity is built with its default charset.
   */
  public static HttpEntity translate(String entity)
    throws UnsupportedEncodingException
  {
    return translate(entity, false);
  }

  public static HttpEntity translate(String entity, boolean utfEncoingRequired)
    throws UnsupportedEncodingException
  {
    // With the flag set, the body is encoded as UTF-8 so non-ASCII text survives; the two-argument
    // StringEntity uses its own default charset instead.
    return (utfEncoingRequired) ? new StringEntity(entity, "UTF-8") : new StringEntity(entity);
  }

  /**
   * The list always has exactly one element; for a content type other than JSON or XML nothing is
   * parsed and the list holds a single null.
   */
  public static <T> List<T> prepareResponse(ContentType responseType, ServiceRequest request, String responseString, Class<T> clazz)
    throws InvalidResponseException{
	  	try {
	  		Object obj = null;
		    switch (responseType)
		    {
		    case JSON:
		    	Gson gson = new Gson();
		    	obj = gson.fromJson(responseString, clazz);
		    	break;
	      case XML:
	    	Serializer serializer = new Persister();
	    	obj = serializer.read(clazz, responseString);
	        break;
	      default:
	        break;
	     }
	    List results = new ArrayList(1);
	    results.add(obj);
	    return results;
	  	} catch (Exception e) {
	  			throw new InvalidResponseException(e);
	  	}
  }

  /**
   * Custom headers come first, in map iteration order, then a Basic auth header; a null map and no
   * credentials give an empty array.
   */
  protected static Header[] prepareHeaders(ServiceRequest request)
  {
    Map<String,String> headerMap = request.getCustomHeaderMap();
    List arrayList = new ArrayList();
    if (headerMap != null)
    {
      Iterator iterator = headerMap.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        Header header = new BasicHeader((String)entry.getKey(), (String)entry.getValue());
        arrayList.add(header);
      }
    }
    // Both the user id and the password must be non-null, otherwise no auth header is sent.
    if ((request.getUserId() != null) && (request.getPassword() != null))
    {
      // The final false asks BasicScheme for an Authorization header rather than a proxy one.
      Header authHeader = BasicScheme.authenticate(new UsernamePasswordCredentials(request.getUserId(), request.getPassword()),HTTP.DEFAULT_PROTOCOL_CHARSET,false);
      arrayList.add(authHeader);
    }
    return (Header[])arrayList.toArray(new Header[arrayList.size()]);
  }

  /**
   * A null map yields an empty RequestParams rather than null, so GET always has params to send.
   */
  protected static RequestParams translate(Map<String,String> paramsMap)
  {
    RequestParams params = new RequestParams();
    if (paramsMap != null)
    {
      Iterator iterator = paramsMap.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        params.put((String)entry.getKey(), (String)entry.getValue());
      }
    }
    return params;
  }
}
