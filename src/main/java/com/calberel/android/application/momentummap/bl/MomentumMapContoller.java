package com.calberel.android.application.momentummap.bl;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adobe.testandtarget.mobile.android.Mbox;
import com.adobe.testandtarget.mobile.android.MboxContentConsumer;
import com.adobe.testandtarget.mobile.android.MboxFactory;
import com.adobe.testandtarget.mobile.android.MissingDefaultContentException;
import com.adobe.testandtarget.mobile.android.MissingOnLoadConsumerException;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.SimpleCrypto;
import com.calberel.android.application.momentummap.constants.MomentumMapDBConstants;
import com.calberel.android.application.momentummap.helper.MomentumMapDBHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;

/**
 * Fetches offers through Mbox, caches them in the DB and shared preferences, and provides the
 * density bucket and unique id used by the offers.
 */
public class MomentumMapContoller implements MomentumMapService {

	private static final String MOMENTUM_MAP_FOLDER = ".walgreen";

	private static final String ENCRYPTION_KEY = MomentumMapDBConstants.ENCRYPTION_KEY;
	private static final String TAG = MomentumMapContoller.class.getSimpleName();
	private static final String MOMENTUM_MAP_UNIQUE_ID_FILE_NAME = "momentummap_unique_id.txt";
	private static final String FILE_PATH_SEPARATOR = "/";
	class MomentumMapTask extends AsyncTask<Void, Void, Void> {

		private Application mApplication;
		private MomentumMapServiceCallback mMomentumMapServiceCallback;
		private String mDeviceResolution;

		public MomentumMapTask(Application application, MomentumMapServiceCallback momentumMapServiceCallback,String pDeviceResolution) {
			super();
			mApplication = application;
			mMomentumMapServiceCallback = momentumMapServiceCallback;
			mDeviceResolution = pDeviceResolution;
		}

		@Override
		protected Void doInBackground(Void... voids) {

			MboxFactory factory = new MboxFactory(mApplication, "YOUR_CLIENT_CODE");

			String campaign  = "WG_Android_MomentumMap_Staging";

			if (Constants.FLAG_PRODUCTION_BUILD)
			{
				campaign = "WG_Android_MomentumMap_Prod";
			}
			Mbox mbox = factory.create(campaign);
			// The default content carries err 504, so when it is delivered MomentumMap throws
			// MomentumMapException. It must be set before load(), or load() throws
			// MissingDefaultContentException.
			mbox.setDefaultContent("{\"err\":504,\"desc\":\"This is default Contents. Please check your Date and Time in your device.\"}");

			// consume content when ready
			mbox.addOnLoadConsumer(new MboxContentConsumer() {
				public void consume(String content) {

					// With the dummy flag on, server content is replaced by a file from external
					// storage. If that file is missing, the empty string fails to parse and
					// onError is called.
					if(isDummyServiceEnabled )
						content = readFileAsString(GET_MOMENTUM_OFFERS);
					try
					{
						if (Common.DEBUG) Log.d(TAG, "Content==>"+ content);

						// Runs before parsing. A parse failure or an err response therefore still
						// leaves the refresh data reset and the offers cleared, and the next check
						// will refetch.
						resetMomentumMapData(mApplication);

						MomentumMap momentumMap = new MomentumMap(mDeviceResolution,content);

						updateMomentumMapInLocal(mApplication, momentumMap);

						if(mMomentumMapServiceCallback !=null)
						{
							mMomentumMapServiceCallback.onUpdateCompleted(momentumMap);
						}

					}catch (JSONException e) { //there is a problem in Parsing Momentum Map.
						if (Common.DEBUG) Log.e("Momentum Map Error : ", ""+ e.getMessage());

						if(mMomentumMapServiceCallback !=null)
						{
							mMomentumMapServiceCallback.onError();
						}
					} catch (MomentumMap.MomentumMapException e) {
						if (Common.DEBUG) Log.e("Momentum Map Error : ", ""+ e.getMessage());

						if(mMomentumMapServiceCallback !=null)
						{
							mMomentumMapServiceCallback.onError();
						}
					}catch (Exception e) {
						if (Common.DEBUG) Log.e("Momentum Map Error : ", ""+ e.getMessage());
					}

				}
			});
			// initiate request
			try {
				// The consumer must be added before this call, or load() throws
				// MissingOnLoadConsumerException.
				mbox.load();
			} catch (MissingDefaultContentException e) {
				// Thrown when no default content was set before load()
				if (Common.DEBUG) Common.printStackTrace(e, TAG);

				if(mMomentumMapServiceCallback !=null)
				{
					mMomentumMapServiceCallback.onError();
				}
			} catch (MissingOnLoadConsumerException e) {
				// Thrown when no OnLoadConsumer was added before load()
				if (Common.DEBUG)
					Common.printStackTrace(e, TAG);
				if(mMomentumMapServiceCallback !=null)
				{
					mMomentumMapServiceCallback.onError();
				}
			}
			catch (Exception e) {

				if (Common.DEBUG)
					Common.printStackTrace(e, TAG);
				if(mMomentumMapServiceCallback !=null)
				{
					mMomentumMapServiceCallback.onError();
				}
			}
			return null;
		}
	}


	//-------------------------- Dummy Service ------------------------------------//

	private String GET_MOMENTUM_OFFERS = "getMomentumOffers";

	private boolean isDummyServiceEnabled = false;

	//-------------------------- Dummy Service ------------------------------------//

	@Override
	public MomentumMap getMomentumMapLocal(Application pApplication)
	{
		return MomentumMapDBHelper.getInstance(pApplication).getAllWagOffers();
	}

	@Override
	public boolean hasToUpdateMomentumMap(Application pApplication)
	{

		// Refetch is the default. It is skipped only when both stored values exist (not -1) and
		// fewer whole hours have passed than the interval. For example, 5h50m since the last fetch
		// with an interval of 6 gives a difference of 5, so there is no refetch. An IOException
		// also leads to a refetch.
		boolean bHasToReFetch = true;

		try{
			long lastRefreshedTime = CalberelSharedPreferenceManager.getMomentumMaplastRefreshedTime(pApplication);
			if( lastRefreshedTime != -1)
			{
				int refreshDelayTime = CalberelSharedPreferenceManager.getMomentumMapRefreshIntervalTime(pApplication);
				if( refreshDelayTime != -1)
				{
					//lets calculate the time passed since last fetch

					long timeDiff = getDiffTimeWithCurrentTime( lastRefreshedTime );

					if(timeDiff < refreshDelayTime)
					{
						bHasToReFetch = false;
					}
				}
			}

		}
		catch (IOException e) {
			if (Common.DEBUG)
				Common.printStackTrace(e, TAG);
		}

		return bHasToReFetch;

	}

	/**
	 * This method gets the difference in time going from lastFetchTime to currentTime
	 * @param lastFetchTime
	 * @return the time difference measured in hours
	 */
	private  long getDiffTimeWithCurrentTime(long lastFetchTime)
	{
		long currentTime = Common.getCurrentTime();

		long timeDiff = currentTime - lastFetchTime;
		// Integer division truncates, so 119 minutes counts as 1 hour. If the clock moved
		// backwards, the difference is negative and stays below any non-negative interval.
		timeDiff = timeDiff / (1000 * 60  * 60 ); //chosing hours as default calculation time
		return timeDiff;
	}

	@Override
	public void updateMomentumMapFromServer(Application pApplication,MomentumMapServiceCallback momentumMapServiceCallback,final String pDeviceResolution)
	{
		new MomentumMapTask(pApplication,momentumMapServiceCallback,pDeviceResolution).execute();
	}

	/**
	 * This method will Update the MomenutmMap information in Local DB i.e saving MomentumMap information in to DB.
	 * @param pContext Application context
	 * @param pMomentumMap MomentumMap model class
	 */
	@Override
	public  void updateMomentumMapInLocal(Application pContext, MomentumMap pMomentumMap) {

		if (Common.DEBUG)
			Log.d("Momentum Map :", "Update Momentum Map in Local DB");

		// A null map stores nothing and leaves the previous refresh data as it was.
		if (pMomentumMap != null) {
			try {
				// Updating Last Refreshed Time in Shared Preferences
				CalberelSharedPreferenceManager.saveMomentumMapLastRefreshedTime(Common.getCurrentTime(), pContext);
				// Updating Refresh Interval Time in Shared Preferences
				CalberelSharedPreferenceManager.saveMomentumMapRefreshIntervalTime(pContext, pMomentumMap.mRefreshTime);
				// Updating Offers in DB Table for MomentumMap
				MomentumMapDBHelper.getInstance(pContext).addWagOffers(pMomentumMap);
			}
			catch (SQLiteException sqLiteException) {
				if (Common.DEBUG)
					Common.printStackTrace(sqLiteException, TAG);
				// Resetting the Last Refreshed time and Refresh Interval Time to initial for retrieving Momentum Offers in the next launch.
				resetMomentumMapData(pContext);
			}
			catch (IOException ioException) {
				if (Common.DEBUG)
					Common.printStackTrace(ioException, TAG);
				// Resetting the Last Refreshed time and Refresh Interval Time to initial for retrieving Momentum Offers in the next launch.
				resetMomentumMapData(pContext);
			}
			catch (Exception exception) {
				if (Common.DEBUG)
					Common.printStackTrace(exception, TAG);
				// Resetting the Last Refreshed time and Refresh Interval Time to initial for retrieving Momentum Offers in the next launch.
				resetMomentumMapData(pContext);
			}
		}
	}

	/**
	 * This method will reset Last Refreshed time, Refresh Interval Time and WagOffers table
	 * @param pContext Application context
	 */
	private void resetMomentumMapData(Application pContext) {
		try {
			// Resetting the Last Refreshed time in Shared preferences
			// so that refresh(get Momentum offers from server) will be done in next app launch.
			CalberelSharedPreferenceManager.resetMomentumMapLastRefreshedTime(pContext);
			// Resetting the Refresh Interval Time in Shared preferences
			// so that refresh(get Momentum offers from server) will be done in next app launch.
			CalberelSharedPreferenceManager.resetMomentumMapRefreshIntervalTime(pContext);
			// Clear the offers in local DB to avoid Offers displaying from local
			// as we are doing refresh(get Momentum offers from server) to get new offers in next app launch
			MomentumMapDBHelper.getInstance(pContext).clearWagOffers();
		}
		catch (IOException ioException)
		{
			if (Common.DEBUG)
				Common.printStackTrace(ioException, TAG);
		}
	}

	/**
	 * Checks that all fields are present, the URL is valid and the
	 * current date lies between the start date and the end date.
	 * @param pStartDate
	 * @param pEndDate
	 */
	@Override
	public boolean isValidOffer(String pStartDate,String pEndDate,String pTitle, String pUrl) throws ParseException {
		boolean valid = false;
		if(!isEmpty(pStartDate) && !isEmpty(pEndDate) && !isEmpty(pTitle) && !isEmpty(pUrl))
		{
			if(isValidWebUrl(pUrl))
			{
				// Both dates must match this pattern. Otherwise ParseException reaches the caller
				// rather than returning false.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date startDate =	 sdf.parse(pStartDate);
				Date expDate   =	 sdf.parse(pEndDate);

				Date currentDate = new Date();
				// Both bounds are exclusive: a current time exactly equal to the start or the end
				// is not valid.
				if (currentDate.after(startDate) && currentDate.before(expDate))
				{
					valid = true;
				}
			}
		}
		return valid;
	}


	boolean isEmpty(String pStringData) {
		// Whitespace-only strings count as empty.
		return  TextUtils.isEmpty(pStringData) ||  pStringData.trim().length() == 0;
	}

	/**
	 * Method used to validate web URL string.
	 * @param pUrl web URL string.
	 * @return true if url is valid else false.
	 */
	private boolean isValidWebUrl(String pUrl)
	{
		boolean isValidUrl = false;
		if(!TextUtils.isEmpty(pUrl) && pUrl.trim().length() != 0)
		{
			try
			{
				URL aUrl = new URL(pUrl);
				String protocol = aUrl.getProtocol();

				//debug logs
				if (Common.DEBUG)
				{
					Log.d("Momentum Map :: Web URL :","" +  pUrl);
					Log.d("Momentum Map :: Web URL  Protocol:","" +  protocol);
				}

				if(!TextUtils.isEmpty(protocol)) {
					// contains("http") already accepts https, because the match is a substring
					// test on the lowercased protocol.
					if(protocol.toLowerCase().trim().contains("http") ||
							protocol.toLowerCase().trim().contains("https") ||
							protocol.toLowerCase().trim().contains("wlgrn")   ) {
						isValidUrl = true;
					}
				}
			}
			catch (java.net.MalformedURLException ex)
			{
				if (Common.DEBUG)
					Log.e("MalformedURLException", ex.toString());

				Log.d("Momentum Map : Invalid web url :", "" + pUrl);
			}
		}
		return isValidUrl;
	}


	@Override
	public void updateImageForOffer(Application pContext, int pOfferId, byte[] pImageByte,byte[] pImageByteTouch) {
		// The same offer id is updated twice: false stores pImageByte and true stores
		// pImageByteTouch.
		MomentumMapDBHelper.getInstance(pContext).updateWagOffersIcons(false, pOfferId, pImageByte);

		MomentumMapDBHelper.getInstance(pContext).updateWagOffersIcons(true, pOfferId, pImageByteTouch);
	}

	@Override
	public String getDeviceResolution(Activity pActivity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		pActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		String deviceResolution;

		// Maps densityDpi to the bucket name passed on to MomentumMap when offers are parsed.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			deviceResolution = "LDPI";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			deviceResolution = "MDPI";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			deviceResolution = "HDPI";
			break;
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_XHIGH:
		case DisplayMetrics.DENSITY_XXHIGH:
		case DisplayMetrics.DENSITY_XXXHIGH:
			// Getting Extra High resolutions for all these four cases
			float density = pActivity.getResources().getDisplayMetrics().density;

			// Buckets from 213 dpi upward are refined by logical density. For example, a 480 dpi
			// screen with density 3.0 gives XXHDPI, and a density of 1.33 gives XHDPI.
			if (density >= 4.0)
			{
				deviceResolution = "XXXHDPI";
			}
			else if (density >= 3.0)
			{
				deviceResolution = "XXHDPI";
			}
			else
			{
				deviceResolution = "XHDPI";
			}
			break;
		default:
			// Unlisted densities of 213 or more, such as 400 or 560, become XHDPI without checking
			// density. Unlisted ones below 213 become "Default".
			if(dm.densityDpi >= DisplayMetrics.DENSITY_TV) {
				deviceResolution = "XHDPI";
				break;
			}
			deviceResolution = "Default";
			break;
		}
		return deviceResolution;
	}

	@Override
	public String  getMomentumMapUniqueId(Application pContext) {

		// Lookup order is the SD card file, then shared preferences, then a newly generated value.
		// Whichever copy is found is written to the other store so they stay equal. If an SD card
		// file exists, its value overwrites preferences.
		String momentumMapUniqueId ="";
		//Check for SD card.
		boolean hasSDCardMounted = Common.hasSDCardMounted();
		//If no SD card is mounted the we will check  the id from the SharedPreferences.
		if (hasSDCardMounted) {

			//Get from the SD card
			momentumMapUniqueId = getMomentumMapUniqueIdFromSDcard(pContext,MOMENTUM_MAP_UNIQUE_ID_FILE_NAME);

			// A null here means the file was missing, empty or could not be decrypted.
			if (momentumMapUniqueId != null) {
				// If momentum map is present on SD card then updating same id on SharedPreferences.
				CalberelSharedPreferenceManager.updateUDID(pContext, momentumMapUniqueId);
			} else {
				// If momentum map id not present in SD card then checking in shared preference and  persist to SD card.
				momentumMapUniqueId = CalberelSharedPreferenceManager.getUDID(pContext);
				if (momentumMapUniqueId != null) {
					//Store into the SD card.
					persistMomentumMapUniqueIdOnSDcard(pContext,MOMENTUM_MAP_UNIQUE_ID_FILE_NAME, momentumMapUniqueId);
				}else{
					// If unique id is not present in shared preference and in SD card generating unique id.
					// Store into the Shared preference.
					momentumMapUniqueId = getUniqueValue();
					CalberelSharedPreferenceManager.updateUDID(pContext, momentumMapUniqueId);
					//Store into the SD card.
					persistMomentumMapUniqueIdOnSDcard(pContext,MOMENTUM_MAP_UNIQUE_ID_FILE_NAME, momentumMapUniqueId);
				}
			}
		}
		//No SD card in the device.
		//Read and write to SharedPreferences only.
		else {
			//user id
			momentumMapUniqueId = CalberelSharedPreferenceManager.getUDID(pContext);
			//If there no user id then we have to set it.
			if (momentumMapUniqueId == null) {
				//Generate user id
				momentumMapUniqueId = getUniqueValue();
				//Store into the Shared preference.
				CalberelSharedPreferenceManager.updateUDID(pContext, momentumMapUniqueId);
			}
		}
		return momentumMapUniqueId;
	}

	/**
	 * This method creates unique id to keep track of the app.
	 *
	 * @return unique value
	 */
	private static String getUniqueValue() {
		String uuid = UUID.randomUUID().toString();
		// The result is the UUID, the current time and a random long joined with no separators.
		return uuid + Common.getCurrentTime() + String.valueOf(new Random().nextLong());
	}

	/**
	 * This method will store Momentum map Unique id to SD card
	 *
	 * @param pContext     Application context.
	 * @param fileName     Momentum map Unique id File name.
	 * @param momentumMapUniqueId unique id to encrypt and write.
	 */
	private static void persistMomentumMapUniqueIdOnSDcard(Application pContext,String fileName, String momentumMapUniqueId) {

		FileWriter writer = null;
		BufferedWriter out = null;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getAbsolutePath();
			// Wag couponPath  is the path where we keep SD card coupon related data
			String couponPath = path + FILE_PATH_SEPARATOR + MOMENTUM_MAP_FOLDER;
			// if it doesn't exists create one time
			File dir = new File(couponPath);
			// mkdir creates only this one folder. If it fails, the write below throws and is
			// swallowed, but the id is still returned to the caller.
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.e("Momentum map ::", "Error! Momentum map directory could not be created.");
				}
			}
			// Creating the unique id file in the directory
			File lastRefreshTimeFile = new File(dir.getAbsolutePath(),	fileName);
			if (!lastRefreshTimeFile.exists()) {
				lastRefreshTimeFile.createNewFile();
			} else {
				// The file is recreated so it holds only the latest encrypted id.
				lastRefreshTimeFile.delete();
				lastRefreshTimeFile.createNewFile();
			}
			writer = new FileWriter(lastRefreshTimeFile);
			out = new BufferedWriter(writer);

			String writeTime = SimpleCrypto.encrypt(pContext, ENCRYPTION_KEY, momentumMapUniqueId);

			// Writing the encrypted unique id to the file
			out.write(writeTime);
			out.flush();
		} catch (Exception e) {
			if (Common.DEBUG){
				Common.printStackTrace(e, TAG);
				Log.e("Momentum Map ::", ""+e.getMessage());
			}
		} finally {
			// out was already flushed in the try block, so closing the writer first loses no data
			// on the success path.
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					Common.printStackTrace(e, TAG);
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					Common.printStackTrace(e, TAG);
				}
			}
		}
	}

	/**
	 * This method will return momentum map unique id stored in the SD card
	 *
	 * @param pContext Application Context.
	 * @param fileName momentum map unique id file name.
	 * @return momentum map unique id.
	 */
	private static String getMomentumMapUniqueIdFromSDcard(Application pContext, String fileName) {
		FileInputStream fin = null;
		BufferedReader reader = null;
		String momentumMapUniqueId = null;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getAbsolutePath();
			String mmUniqueIdPath = path + FILE_PATH_SEPARATOR+ MOMENTUM_MAP_FOLDER + FILE_PATH_SEPARATOR + fileName;

			fin = new FileInputStream(mmUniqueIdPath);
			reader = new BufferedReader(new InputStreamReader(fin));
			String line;
			line = new String();
			// Only the decrypted last line is kept. The id is written as a single line, so one
			// iteration is expected, and an empty file returns null.
			while ((line = reader.readLine()) != null) {
				momentumMapUniqueId = SimpleCrypto.decrypt(pContext, ENCRYPTION_KEY, line);
			}
		} catch (Exception e) {
			if (Common.DEBUG){
				Log.e("Momentum Map ::", ""+e.getMessage());
			}

		}
		finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					Common.printStackTrace(e, TAG);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					if (Common.DEBUG){
						Common.printStackTrace(e, TAG);
						Log.e("Momentum Map ::", ""+e.getMessage());
					}
				}
			}
		}
		return momentumMapUniqueId;
	}



	/**
	 * Reads a file from the Response folder on external storage, appending '\n' after every line.
	 * If reading fails, it returns what was read so far, which is an empty string when the file is
	 * missing.
	 */
	public static String readFileAsString(String filePath) {
		String FILE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Response/";
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = null;

		try {

			bufferedReader = new BufferedReader(new FileReader(FILE_DIRECTORY +filePath));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append('\n');

			}
		} catch (IOException e) {
			Common.printStackTrace(e, TAG);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Common.printStackTrace(e, TAG);
				}
			}
		}

		return stringBuilder.toString();
	}
}
