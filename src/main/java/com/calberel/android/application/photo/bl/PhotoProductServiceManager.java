/*
 * Static entry points for the photo feature's server calls, built on helpers from
 * BaseServiceManager. Most public methods build a POST ServiceRequest, hand it to NetworkManager
 * to run asynchronously, and pass an anonymous ResponseListener that turns network callbacks into
 * calls on a UI listener. The JSON calls accept a parsed result only when the response list holds
 * exactly one object. The two XML calls ask for plain text and parse it through
 * CalberelXMLProcessor, and the two upload calls pass the server's text straight through. The
 * template calls check PhotoCacheManager before the network and fall back to stored templates when
 * a fresh response is unusable.
 */
package com.calberel.android.application.photo.bl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.photo.exception.PhotoServiceException;
import com.calberel.android.application.photo.platform.network.request.ApplyCouponRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoPriceRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoProductRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoStoreAvailablityRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoStoreDeatilsRequest;
import com.calberel.android.application.photo.platform.network.request.PhotoTemplateRequest;
import com.calberel.android.application.photo.platform.network.request.QPSubmitPhotoOrderRequest;
import com.calberel.android.application.photo.platform.network.request.CalberelAlbumListRequest;
import com.calberel.android.application.photo.platform.network.request.CalberelImageListRequest;
import com.calberel.android.application.photo.platform.network.response.ApplyCouponResponse;
import com.calberel.android.application.photo.platform.network.response.FoldedCardsServiceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoPriceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoProductResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoStoreAvailabilityResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoStoreDetailsServiceResponse;
import com.calberel.android.application.photo.platform.network.response.PhotoTemplateResponse;
import com.calberel.android.application.photo.platform.network.response.QPSubmitOrderResponse;
import com.calberel.android.application.photo.platform.network.response.CalberelXMLProcessor;
import com.calberel.android.application.photo.service.FoldedCardSaveTemplatesInDB;
import com.calberel.android.application.photo.ui.PhotoUIListener;
import com.calberel.android.application.photo.ui.CalberelAlbumListUIListener;
import com.calberel.android.application.photo.ui.CalberelImageListUIListener;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.cache.exception.CacheException;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.ContentType;
import com.calberel.android.framework.component.network.beans.FileUploadData;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.gallery.AlbumInfoBean;
import com.calberel.gallery.ImageInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoProductServiceManager extends BaseServiceManager {
	
	/**
	 * Log tag used when a NetworkException is caught while starting one of the text-based
	 * requests.
	 */
	private static final String TAG = PhotoProductServiceManager.class.getName();
	private static final String PHOTO_PRODS = "photoProds";
	private static final String PHOTO_CARDS = "photoCards";
	private static final String PHOTO_STORES = "photoStores";
	private static final String GET_PHOTO_PRODS = "getphotoprods";
	private static final String GET_DISCOUNT = "getdiscount";
	private static final String SUBMIT_PHOTO_ORDER = "submitphotoorder";
	private static final String GET_PHOTO_STORE_DETAILS = "getphotostoredetails";

	/**
	 * Static and shared by every call: each album or image request that receives the structured
	 * success callback overwrites it with that callback's list.
	 */
	private static List<?> testReslut = null;
	/**
	 * Sends the product request as JSON and reports a single PhotoProductResponse. There is no
	 * local cache check, unlike the template calls, so every call goes through NetworkManager
	 * under the configured cache policy.
	 */
	public static void productInfo(Context context, PhotoProductRequest request, PhotoUIListener <PhotoProductResponse> uiListener) {

		// The URL is assembled by prepareURL from a base-URL key and a path key. The same base key
		// is shared by every JSON call in this class.
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.productpricelist.url");
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.body(request.toJson());

		// The cache policy is looked up by configuration key rather than fixed. priceInfo uses
		// this same key, so both calls follow one setting.
		populateCachePolicy(builder, "Calberel.Photo.productpricelist.cachepolicy");
		
		if (Common.DEBUG) {
		Log.d("Photo:: productInfo:: URL:: ",url);
		Log.d("Photo:: productInfo:: Request:: ",request.toJson());
		}
		// The request is built only after populateCachePolicy has changed the builder, so the
		// built request carries that policy.
		final ServiceRequest serviceRequest = builder.build();
		
		try {
			// The call returns before the response arrives. Results come back later through the
			// listener below, and a NetworkException raised while submitting is caught at the end
			// of the method.
			NetworkManager.executeAsyncByJSON(context, serviceRequest, PhotoProductResponse.class, new ResponseListener<PhotoProductResponse>() {

				@Override
				public void onFailure(Throwable e, String responseData) {
					// A transport or server failure is wrapped together with the raw response
					// text, so the UI can still inspect whatever body the server sent.
					uiListener.onFailure(new PhotoServiceException(e, responseData));
				}

				// The parsed list must hold exactly one object. For example, [r] calls
				// onSuccess(r), while null, [] or [r1, r2] each give ERROR_PARSING with the
				// message "Parsing Failed".
				public void onSuccess(ServiceResponse<List<PhotoProductResponse>> serviceResponse) {
					List<PhotoProductResponse> responses = serviceResponse.getTargetType();
					if(responses != null && responses.size() == 1) {
						uiListener.onSuccess(responses.get(0));
						if (Common.DEBUG) {
						Log.d("Photo:: productInfo:: Response:: ",new Gson().toJson(serviceResponse));
						}
					} else {
						uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}

				}

				// The JSON calls expect the structured callback above. If the network layer
				// delivered plain text here instead, uiListener would get no callback at all.
				@Override
				public void onSuccess(String response) {

				}

			
				// No work is done when the request starts or finishes. The UI listener only ever
				// hears success or failure.
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				// Tells the network layer which class to deserialize into. It must match the class
				// argument passed to executeAsyncByJSON.
				@Override
				public Class<PhotoProductResponse> getTargetType() {
					return PhotoProductResponse.class;
				}


			});
		} catch (NetworkException ex) {
			// A NetworkException raised while submitting is reported on the calling thread, before
			// this method returns.
			uiListener.onFailure(new PhotoServiceException(ex));
		}
	}




	/**
	 * Cache first. Unexpired card templates are delivered at once, with no request sent. Otherwise
	 * the server is asked, and an unusable answer falls back to any stored templates, even expired
	 * ones. Note that an unsuccessful server response with no stored fallback still arrives
	 * through onSuccess.
	 */
	public static void photoTemplates(Context context, PhotoTemplateRequest request, final PhotoUIListener<PhotoTemplateResponse> uiListener,final  Application application) {
		
		
		// On this path the listener is called synchronously, inside photoTemplates itself, before
		// any network work.
		if(PhotoCacheManager.isPhotoCardTemplatesAvailableAndNotExpired(application))
		{
			uiListener.onSuccess(PhotoCacheManager.getPhotoCardTemplates(application));
			
		}
		else
		{


		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.Template");
		// The network-layer cache is set to NEVER. Freshness here is decided by
		// PhotoCacheManager's expiry check at the top of the method instead.
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.cache(CachePolicy.NEVER)
		.body(request.toJson());

		final ServiceRequest serviceRequest = builder.build();
		
		if (Common.DEBUG) {
			Log.d("Photo:: photoTemplates:: URL:: ",url);
			Log.d("Photo:: photoTemplates:: Request:: ",request.toJson());
			}
		
		try {
			NetworkManager.executeAsyncByJSON(context, serviceRequest, PhotoTemplateResponse.class, new ResponseListener<PhotoTemplateResponse>() {

				@Override
				public void onFailure(Throwable e, String responseData) {
					uiListener.onFailure(new PhotoServiceException(e, responseData));
				}

				public void onSuccess(ServiceResponse<List<PhotoTemplateResponse>> serviceResponse) {
					List<PhotoTemplateResponse> responses = serviceResponse.getTargetType();
					
					if(responses != null && responses.size() == 1)
					{
								
						// Only a response whose isSuccess() is true replaces the stored templates.
						// A failed one never overwrites good cached data.
						if(responses.get(0).isSuccess())
						{						
							
							// The stored entry is cleared, then this response is saved, then it is
							// delivered. So a later call within the expiry window reads this same
							// response back from the cache.
							PhotoCacheManager.clearPhotoCardTemplatesCache(application);
							PhotoCacheManager.savePhotoCardTemplates(responses.get(0), application);
							
							uiListener.onSuccess(responses.get(0));
							
							if (Common.DEBUG) {
							}
						}
						
						else
						{
							// This check ignores expiry: stale templates are preferred over a
							// response the server marked unsuccessful.
							if(PhotoCacheManager.isPhotoCardTemplatesAvailable(application))
							{							
								uiListener.onSuccess(PhotoCacheManager.getPhotoCardTemplates(application));
							}
							else
							{
								// With nothing stored, the unsuccessful response itself goes to
								// onSuccess. The listener must therefore check isSuccess() itself.
								uiListener.onSuccess(responses.get(0));
							}
						}
												
					}
					
					else if(PhotoCacheManager.isPhotoCardTemplatesAvailable(application))
					{
						
						// Reached when the list is null, empty or holds more than one object.
						// Stored templates of any age are used before reporting a parse failure.
						uiListener.onSuccess(PhotoCacheManager.getPhotoCardTemplates(application));
						
					} 
					else 
					{
						
						uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
						
					}

				}

				@Override
				public void onSuccess(String response) {

				}
				
				
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<PhotoTemplateResponse> getTargetType() {
					return PhotoTemplateResponse.class;
				}


			});
		} catch (NetworkException ex) {
			uiListener.onFailure(new PhotoServiceException(ex));
		}
	}
		
		
	}
	
	/**
	 * Posts the XML request and asks for a text response, then parses the XML itself through
	 * CalberelXMLProcessor. Both network failures and parse failures reach the listener with code
	 * -1. After a parse failure the message is an empty string.
	 */
	public static void getCalberelAlbumList(Context ctx, final CalberelAlbumListRequest request, final CalberelAlbumListUIListener<AlbumInfoBean> uiListener) {
		// Only one configuration key builds the URL here. The album list and album image calls
		// share this endpoint and differ only in their XML body and cache-policy key.
		String url = prepareURL("Calberel.APIService.CalberelPhoto");
		Map<String, String> attributes = new HashMap<String, String>();
		// The response type is TEXT, so the body comes back as a raw string rather than being
		// deserialized. The attributes map is empty and is passed as-is.
		ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.addAlias("hello",  String.class)
		.addAttributes(attributes)
		.responseType(ContentType.TEXT)
		.body(request.toXML());
		
		// The cache policy comes from its own configuration key, separate from the key used for
		// the image-list call.
		populateCachePolicy(builder, "Calberel.Photo.CachePolicy.PhotoAlbumRequest");
		
		if (Common.DEBUG) {
		Log.d("Photo:: getCalberelAlbumList:: URL:: ",url);
		Log.d("Photo:: getCalberelAlbumList:: Request:: ",request.toXML());
		}
		
		ServiceRequest serviceRequest = builder.build();
		
		try {
			// The text variant with String as the target type. The useful result arrives through
			// onSuccess(String) below.
			NetworkManager.executeAsyncByText(ctx, serviceRequest, String.class, new ResponseListener<String>() {

				@Override
				public void onFailure(Throwable error, String response) {
					// Transport failures are reported with code -1 and the raw response text.
					uiListener.onFailure(-1, response);
				}

				@Override
				public void onSuccess(String response) {
					// The listener call and the debug log sit inside this try. So an exception
					// thrown by uiListener.onSuccess itself is also reported as onFailure(-1, "").
					try {
						ArrayList<AlbumInfoBean> albums = CalberelXMLProcessor.getAlbumsList(response);
						uiListener.onSuccess(albums);
						if (Common.DEBUG) {
						Log.d("Photo:: getCalberelAlbumList:: Response:: ",new Gson().toJson(response));
						}
					} catch (Exception e) {
						uiListener.onFailure(-1, "");
					}
					
					
				}

				@Override
				public void onSuccess(ServiceResponse<List<String>> serviceResponse) {
					// The structured callback only records its list in the shared static field. It
					// sends nothing to uiListener.
					testReslut = serviceResponse.getTargetType();
				}

				
				public void onStart() {
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<String> getTargetType() {
					return String.class;
				}

				
			});
			
		} catch (NetworkException e) {
			// A NetworkException thrown while starting the request is logged and reported to the
			// listener through onFailure, as the JSON-based calls in this class do.
			Log.e(TAG, ""+e.getMessage());
			uiListener.onFailure(-1, e.getMessage());
		}
		
	}
	/**
	 * Works like getCalberelAlbumList but parses an image list with getImageList. A parse failure
	 * reports code 1001 and prints the stack trace, while transport and submit failures report -1,
	 * so the listener can tell the two cases apart.
	 */
	public static void getCalberelAlbumImages(Context ctx, CalberelImageListRequest request, final CalberelImageListUIListener<ImageInfoBean> uiListener) {
		String url = prepareURL("Calberel.APIService.CalberelPhoto");
		
		if (Common.DEBUG) {
		Log.d("Photo:: getCalberelAlbumImages:: URL:: ",url);
		Log.d("Photo:: getCalberelAlbumImages:: Request:: ",request.toXML());
		}
		
		Map<String, String> attributes = new HashMap<String, String>();
		ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.addAlias("hello",  String.class)
		.addAttributes(attributes)
		.responseType(ContentType.TEXT)
		.body(request.toXML());
		// The image request has its own cache-policy key, separate from the album-list key.
		populateCachePolicy(builder, "Calberel.Photo.CachePolicy.PhotoAlbumImageRequest");
		
		ServiceRequest serviceRequest = builder.build();
		
		try {
			NetworkManager.executeAsyncByText(ctx, serviceRequest, String.class, new ResponseListener<String>() {

				@Override
				public void onFailure(Throwable error, String response) {
					// Like the album call, a transport failure passes code -1 with the server's
					// raw text.
					uiListener.onFailure(-1, response);
				}

				@Override
				public void onSuccess(String response) {
					try {
						ArrayList<ImageInfoBean> albums = CalberelXMLProcessor.getImageList(response);
						uiListener.onSuccess(albums);
						if (Common.DEBUG) {
						Log.d("Photo:: getCalberelAlbumImages:: Response:: ",new Gson().toJson(response));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// 1001 marks a failure while parsing, or inside the listener's own
						// onSuccess, since both sit in the try. The message is always empty here.
						uiListener.onFailure(1001, "");
					}
					
					
				}

				@Override
				public void onSuccess(ServiceResponse<List<String>> serviceResponse) {
					// Overwrites the same static field as the album call, so whichever structured
					// callback runs last wins.
					testReslut = serviceResponse.getTargetType();
				}

			
				public void onStart() {
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<String> getTargetType() {
					return String.class;
				}
				
			});
			
		} catch (NetworkException e) {
			Log.e(TAG, ""+e.getMessage());
			uiListener.onFailure(-1, e.getMessage());
		}
		
	}

	/**
	 * Uploads one file as a multipart request and reports the server's text reply. uiListener may
	 * be null: each callback checks it first, so a null listener turns the upload into
	 * fire-and-forget.
	 */
	public static void uploadImagesToCalberel(Application ctx, File file, final PhotoUIListener<String> uiListener) {
		// The endpoint is a literal here instead of a configuration key. The InputStream overload
		// below takes the URL from its caller.
		String url = "https://photo-upload.qa.example/externalapi/v2";
		
		FileUploadData fileData = null;
		try {
			// Opening the file can throw FileNotFoundException. The first argument is the part
			// name and is passed as-is, and the file's own name is sent as the upload file name.
			fileData = new FileUploadData("myFile", file, file.getName());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			if (uiListener != null) {
				uiListener.onFailure(new PhotoServiceException(e1, e1.getMessage()));
			}
			// Returns early so no request is built around a null fileData. The listener, if
			// present, has already been told of the failure.
			return;
		}
		// Caching is disabled and the reply is read as text, so each call sends a fresh upload.
		ServiceRequest request = new ServiceRequest.Builder(url)
										 .cache(CachePolicy.NEVER)
		                                 .verb(HttpVerb.POST)
		                                 .responseType( ContentType.TEXT )
		                                 .fileUpload(fileData)
		                                 .build();
		if (Common.DEBUG) {
		Log.d("Photo:: uploadImagesToCalberel:: URL:: ",url);
		Log.d("Photo:: uploadImagesToCalberel:: Request:: ",request.toString());
		}
		try {
			// The network layer receives the application context rather than the Application
			// argument itself.
			NetworkManager.executeAsyncByText(ctx.getApplicationContext(), request, String.class, new ResponseListener<String>() {

				@Override
				public void onFailure(Throwable error, String response) {
					if (uiListener != null) {
						uiListener.onFailure(new PhotoServiceException(error, response));
					}
				}

				@Override
				public void onSuccess(String response) {
					if (uiListener != null) {
						uiListener.onSuccess(response);
						if (Common.DEBUG) {
						Log.d("Photo:: uploadImagesToCalberel:: Response:: ",new Gson().toJson(response));
						}
					}
				}

				@Override
				public void onSuccess(ServiceResponse<List<String>> serviceResponse) {
					if (uiListener != null) {
						List<String> resData = serviceResponse.getTargetType();
						// Uses the first element only. For example, ["id1", "id2"] delivers "id1",
						// while null or [] gives ERROR_PARSING with no message.
						if (resData!=null && resData.size() > 0) {
							uiListener.onSuccess(resData.get(0));
						} else {
							uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING));
						}
					}
				}

				
				public void onStart() {
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<String> getTargetType() {
					return String.class;
				}
				
			});
		} catch (NetworkException e) {
			Log.e(TAG, ""+e.getMessage());
			if (uiListener != null) {
				uiListener.onFailure(new PhotoServiceException(e, e.getMessage()));
			}
		}
		
	}
	/**
	 * Same upload flow as the File overload, but the caller supplies the URL and an InputStream
	 * with its file name. No file is opened here, so there is no FileNotFoundException path, and
	 * the response is logged only on the structured callback.
	 */
	public static void uploadImagesToCalberel(Application ctx, String url, InputStream inputStream, String fileName, final PhotoUIListener<String> uiListener) {
		// Built from the stream directly. This constructor is called outside any try, so it
		// declares no checked exception.
		FileUploadData fileData = new FileUploadData("myFile", inputStream, fileName);
		
		
		ServiceRequest request = new ServiceRequest.Builder(url)
										 .cache(CachePolicy.NEVER)
		                                 .verb(HttpVerb.POST)
		                                 .responseType( ContentType.TEXT )
		                                 .fileUpload(fileData)
		                                 .build();
		if (Common.DEBUG) {
		Log.d("Photo:: uploadImagesToCalberel:: URL:: ",url);
		Log.d("Photo:: uploadImagesToCalberel:: Request:: ",request.toString());
		}
		
		try {
			NetworkManager.executeAsyncByText(ctx.getApplicationContext(), request, String.class, new ResponseListener<String>() {

				@Override
				public void onFailure(Throwable error, String response) {
					if (uiListener != null) {
						uiListener.onFailure(new PhotoServiceException(error, response));
					}
				}

				@Override
				public void onSuccess(String response) {
					if (uiListener != null) {
						uiListener.onSuccess(response);
					}
				}

				@Override
				public void onSuccess(ServiceResponse<List<String>> serviceResponse) {
					if (uiListener != null) {
						List<String> resData = serviceResponse.getTargetType();
						if (resData!=null && resData.size() > 0) {
							uiListener.onSuccess(resData.get(0));
							// Unlike the File overload, this overload logs the response only when
							// it arrives through the structured callback.
							if (Common.DEBUG) {
							Log.d("Photo:: uploadImagesToCalberel:: Response:: ",new Gson().toJson(serviceResponse));
							}
						} else {
							uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING));
						}
					}
				}

				
				public void onStart() {
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<String> getTargetType() {
					return String.class;
				}
				
			});
		} catch (NetworkException e) {
			Log.e(TAG, ""+e.getMessage());
			if (uiListener != null) {
				uiListener.onFailure(new PhotoServiceException(e, e.getMessage()));
			}
		}
		
	}

	
	
	
	/**
	 * Same cache-first flow as photoTemplates, but for folded-card templates. A successful
	 * response is not delivered here: it goes to a FoldedCardSaveTemplatesInDB task, which
	 * receives the listener. The fallback paths still call uiListener directly.
	 */
	public static void getFoldedCardsTemplates(Activity activity, PhotoTemplateRequest request, final PhotoUIListener<FoldedCardsServiceResponse> uiListener,final Application application) {
		
		
		// When unexpired folded-card templates are stored, they are delivered synchronously and no
		// request is made.
		if(PhotoCacheManager.isFoldedCardTemplatesAvailableAndNotExpired(application))
		{
			uiListener.onSuccess(PhotoCacheManager.getFoldedCardTemplates(application));
		}
		else
		{
		
		
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.FoldedcardsTemplate");
		// NEVER is used for the same reason as in photoTemplates: expiry is handled through
		// PhotoCacheManager.
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.cache(CachePolicy.NEVER)
		.body(request.toJson());

		final ServiceRequest serviceRequest = builder.build();
		
		if (Common.DEBUG) {
			Log.d("Photo:: getFoldedCardsTemplates:: URL:: ",url);
			Log.d("Photo:: getFoldedCardsTemplates:: Request:: ",request.toJson());
			}
		
		try {
			NetworkManager.executeAsyncByJSON(activity, serviceRequest, FoldedCardsServiceResponse.class, new ResponseListener<FoldedCardsServiceResponse>() {

				@Override
				public void onFailure(Throwable e, String responseData) {
					uiListener.onFailure(new PhotoServiceException(e, responseData));
				}

				public void onSuccess(ServiceResponse<List<FoldedCardsServiceResponse>> serviceResponse) {
					List<FoldedCardsServiceResponse> responses = serviceResponse.getTargetType();
					
					if(responses != null && responses.size() == 1)
					{
								
						if(responses.get(0).isSuccess())
						{							
							// The task gets the activity, the response, the listener and the
							// application. On this path uiListener is not called in this method at
							// all.
							new FoldedCardSaveTemplatesInDB(activity, responses.get(0), uiListener, application).execute();
							
							if (Common.DEBUG) {
							}
						}
						
						else
						{
							// Expiry is not checked here, so stored templates of any age are
							// preferred over an unsuccessful response.
							if(PhotoCacheManager.isFoldedCardTemplatesAvailable(application))
							{							
								uiListener.onSuccess(PhotoCacheManager.getFoldedCardTemplates(application));		
							}
							else
							{
								// As in photoTemplates, an unsuccessful response with no stored
								// fallback reaches onSuccess, so the listener must check
								// isSuccess().
								uiListener.onSuccess(responses.get(0));		
							}
						}
												
					}
					
					else if(PhotoCacheManager.isFoldedCardTemplatesAvailable(application))
					{						
						uiListener.onSuccess(PhotoCacheManager.getFoldedCardTemplates(application));						
					} 
					else 
					{
						// Reached only when the response list is not a single object and nothing
						// is stored.
						uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));						
					}

				}

				@Override
				public void onSuccess(String response) {

				}

			
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<FoldedCardsServiceResponse> getTargetType() {
					return FoldedCardsServiceResponse.class;
				}


			});
		} catch (NetworkException ex) {
			uiListener.onFailure(new PhotoServiceException(ex));
		}
		
	}
		
	}
	
	
	/**
	 * Any CacheException is printed and swallowed, so callers never learn whether the key was
	 * removed.
	 */
	private static void removeFromCache(String key) {
		try {
			CacheManager.removeFromCache(key);
		} catch (CacheException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the request methods, this lets a NetworkException propagate to the caller instead of
	 * converting it.
	 */
	public static void clearCookies() throws NetworkException {
		NetworkManager.clearAsyncCookie();
	}
	
	/**
	 * Passes the given context to NetworkManager for cancellation. The uploads were submitted with
	 * the application context rather than the caller's context.
	 */
	public static void cancelPhotoRequests(Context ctx) {
		NetworkManager.cancelAsyncRequests(ctx);
	}
	
	
	
	/**
	 * Posts the store-availability request with caching disabled, so every call reaches the
	 * server. The activity and application arguments are not used for caching here, and no cached
	 * fallback exists on failure.
	 */
	public static void getAvailableStoreList(final Activity activity,  PhotoStoreAvailablityRequest request, final PhotoUIListener<PhotoStoreAvailabilityResponse> uiListener,final Application application) {
		
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.AvailableStoreList");
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
	   .cache(CachePolicy.NEVER)	
		.body(request.toJson());

		final ServiceRequest serviceRequest = builder.build();
		
		if (Common.DEBUG) {
		Log.d("Photo:: getAvailableStoreList:: URL:: ",url);
		Log.d("Photo:: getAvailableStoreList:: Request:: ",request.toJson());
		}
		
		try {
			NetworkManager.executeAsyncByJSON(activity, serviceRequest, PhotoStoreAvailabilityResponse.class, new ResponseListener<PhotoStoreAvailabilityResponse>() {

				@Override
				public void onFailure(Throwable e, String responseData) {
					uiListener.onFailure(new PhotoServiceException(e, responseData));
				}

				public void onSuccess(ServiceResponse<List<PhotoStoreAvailabilityResponse>> serviceResponse) {
					List<PhotoStoreAvailabilityResponse> responses = serviceResponse.getTargetType();
					
					
					// The same single-object rule as the other JSON calls. Any other list size, or
					// null, becomes ERROR_PARSING.
					if(responses != null && responses.size() == 1) {
						
						if (Common.DEBUG) {
						Log.e("getAvailableStoreList", "response"+responses.get(0).toJSON());
						}
						if (Common.DEBUG) {
						Log.d("Photo:: getAvailableStoreList:: Response:: ",new Gson().toJson(serviceResponse));
						}
						
					
						uiListener.onSuccess(responses.get(0));
						
					} 
					else {
						uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}

				}

				@Override
				public void onSuccess(String response) {

				}

			
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<PhotoStoreAvailabilityResponse> getTargetType() {
					return PhotoStoreAvailabilityResponse.class;
				}


			});
		} catch (NetworkException ex) {
			uiListener.onFailure(new PhotoServiceException(ex));
		}
		
		
		
	}
	
	/**
	 * Fetches store details with caching disabled. Results go to the listener under the same
	 * one-object rule, with no cached fallback.
	 */
	public static void getPhotoStoreDeatils(Activity activity, final PhotoStoreDeatilsRequest request, final PhotoUIListener<PhotoStoreDetailsServiceResponse> photoUIListene) {
		
		
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.StoreDeatils");
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.cache(CachePolicy.NEVER)
		.body(request.toJson());

		
		final ServiceRequest serviceRequest = builder.build();
		
		if (Common.DEBUG) {
		Log.i("Photo:: getPhotoStoreDeatils", "Url: "+url);
		Log.i("Photo:: getPhotoStoreDeatils", "Request: "+request.toJson());
		}
		
		try {
			NetworkManager.executeAsyncByJSON(activity, serviceRequest, PhotoStoreDetailsServiceResponse.class, new ResponseListener<PhotoStoreDetailsServiceResponse>() {

				@Override
				public void onFailure(Throwable e, String responseData) {
					photoUIListene.onFailure(new PhotoServiceException(e, responseData));
				}

				@Override
				public void onSuccess(ServiceResponse<List<PhotoStoreDetailsServiceResponse>> serviceResponse) {
					List<PhotoStoreDetailsServiceResponse> responses = serviceResponse.getTargetType();
					
					// For example, one PhotoStoreDetailsServiceResponse is passed on, while an
					// empty list reports "Parsing Failed".
					if(responses != null && responses.size() == 1) 
					{
						
						if (Common.DEBUG) {
						Log.d("Photo:: getPhotoStoreDeatils:: Response:: ",new Gson().toJson(serviceResponse));
						}
						
						photoUIListene.onSuccess(responses.get(0));
						
					} 
					else 
					{
						photoUIListene.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}

				}

				@Override
				public void onSuccess(String response) {

				}

			
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Class<PhotoStoreDetailsServiceResponse> getTargetType() {
					return PhotoStoreDetailsServiceResponse.class;
				}


			});
		} catch (NetworkException ex) {
			photoUIListene.onFailure(new PhotoServiceException(ex));
		}

	}
	
	/**
	 * The price counterpart of productInfo. Only the URL path key differs, and the cache-policy
	 * key is the same one productInfo uses.
	 */
	public static void priceInfo(Context context, PhotoPriceRequest request, PhotoUIListener <PhotoPriceResponse> uiListener) {

		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.productpricelist.priceurl");
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.body(request.toJson());
		// Unlike productInfo, the policy is applied before the debug log. Either way it is in
		// place before build() runs.
		populateCachePolicy(builder, "Calberel.Photo.productpricelist.cachepolicy");
		if (Common.DEBUG) {
		Log.i("Photo:: priceInfo", "Url: "+url);
		Log.i("Photo:: priceInfo", "Request: "+request.toJson());
		}
		final ServiceRequest serviceRequest = builder.build();
		
		try {
			NetworkManager.executeAsyncByJSON(context, serviceRequest, PhotoPriceResponse.class, new ResponseListener<PhotoPriceResponse>() {
				
				
				@Override
				public void onFailure(Throwable e, String responseData) {
					uiListener.onFailure(new PhotoServiceException(e, responseData));
				}
				
				@Override
				public void onSuccess(ServiceResponse<List<PhotoPriceResponse>> serviceResponse) {
					List<PhotoPriceResponse> responses = serviceResponse.getTargetType();
					if(responses != null && responses.size() == 1) {
						uiListener.onSuccess(responses.get(0));
						if (Common.DEBUG) {
						Log.d("Photo:: priceInfo:: Response:: ",new Gson().toJson(serviceResponse));
						}
					} else {
						uiListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}
					
				}
				
				@Override
				public void onSuccess(String response) {
					
				}
				
				
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public Class<PhotoPriceResponse> getTargetType() {
					return PhotoPriceResponse.class;
				}


			});
		} catch (NetworkException ex) {
			uiListener.onFailure(new PhotoServiceException(ex));
		}
	}
	
	/**
	 * Posts the coupon request with the response type set explicitly to JSON. There is no cache or
	 * populateCachePolicy call, so the builder's default policy applies.
	 */
	public static void getDiscountAmount(Context context, ApplyCouponRequest request, final PhotoUIListener<ApplyCouponResponse>applyCouponUIListener) {

		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.ApplyCoupon.url");
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.responseType(ContentType.JSON)
		.body(request.toJson());
		final ServiceRequest serviceRequest = builder.build();
		if (Common.DEBUG) {
		Log.e("Photo", "URL: " +url);
		Log.e("Photo","Request: "+request.toJson());
		}
		if (Common.DEBUG) {
		Log.i("Photo:: getDiscountAmount", "Url: "+url);
		Log.i("Photo:: getDiscountAmount", "Request: "+request.toJson());
		}
		try {
			NetworkManager.executeAsyncByJSON(context, serviceRequest, ApplyCouponResponse.class, new ResponseListener<ApplyCouponResponse>() {
				
				
				@Override
				public void onFailure(Throwable e, String responseData) {
					applyCouponUIListener.onFailure(new PhotoServiceException(e, responseData));
				}

				@Override
				public void onSuccess(ServiceResponse<List<ApplyCouponResponse>> serviceResponse) {
					List<ApplyCouponResponse> responseData = serviceResponse.getTargetType();
					// The single-object rule applies. For example, two ApplyCouponResponse objects
					// in the list report "Parsing Failed" rather than picking one.
					if(responseData != null && responseData.size() == 1) {
						applyCouponUIListener.onSuccess(responseData.get(0));
						if (Common.DEBUG) {
						Log.d("Photo:: getDiscountAmount:: Response:: ",new Gson().toJson(serviceResponse));
						}
					} else {
						applyCouponUIListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}
					
				}

				@Override
				public void onSuccess(String response) {
					
				}
				
				
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public Class<ApplyCouponResponse> getTargetType() {
					return ApplyCouponResponse.class;
				}


			});
		} catch (NetworkException ex) {
			applyCouponUIListener.onFailure(new PhotoServiceException(ex));
		}

	}
	
	/**
	 * Posts a QPSubmitPhotoOrderRequest to the endpoint under the order-submit path key and
	 * reports one QPSubmitOrderResponse. Caching is disabled, so each call sends the order request
	 * to the server.
	 */
	public static void getVendorId(Context context, QPSubmitPhotoOrderRequest request, final PhotoUIListener<QPSubmitOrderResponse> qpSubmitOrderListener){
		
		
		String url = prepareURL("Calberel.APIService.end_point_base_url", "Calberel.Photo.SumbitPhotoOrder.url");
		// The response type is set to JSON explicitly, and cache(NEVER) comes last in the chain.
		// All settings are in place before build() below.
		final ServiceRequest.Builder builder = new ServiceRequest.Builder(url)
		.verb(HttpVerb.POST)
		.responseType(ContentType.JSON)
		.body(request.toJson())
		.cache(CachePolicy.NEVER);
		
		if (Common.DEBUG) {
		Log.i("Photo:: getVendorId", "Url: "+url);
		Log.i("Photo:: getVendorId", "Request: "+request.toJson());
		}
		
		final ServiceRequest serviceRequest = builder.build();
		
		
		try {
			NetworkManager.executeAsyncByJSON(context, serviceRequest, QPSubmitOrderResponse.class, new ResponseListener<QPSubmitOrderResponse>() {
				
				
				@Override
				public void onFailure(Throwable e, String responseData){
					qpSubmitOrderListener.onFailure(new PhotoServiceException(e, responseData));
					
				}
				
				
				@Override
				public void onSuccess(ServiceResponse<List<QPSubmitOrderResponse>> serviceResponse) {
					List<QPSubmitOrderResponse> responseData = serviceResponse.getTargetType();
					// Only a list of exactly one response is passed on. A null or differently
					// sized list reports ERROR_PARSING.
					if(responseData != null && responseData.size() == 1) {
						
						qpSubmitOrderListener.onSuccess(responseData.get(0));
						if (Common.DEBUG) {
						Log.d("Photo:: getVendorId:: Response:: ",new Gson().toJson(serviceResponse));
						}
					} else {
						qpSubmitOrderListener.onFailure(new PhotoServiceException(PhotoServiceException.ERROR_PARSING, "Parsing Failed"));
					}
					
				}

				@Override
				public void onSuccess(String response) {
					
				}
				
				
				public void onStart() {
					
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public Class<QPSubmitOrderResponse> getTargetType() {
					return QPSubmitOrderResponse.class;
				}


			});
		} catch (NetworkException ex) {
			qpSubmitOrderListener.onFailure(new PhotoServiceException(ex));
		}
		
		
		
		
		
	}
	
	

}
