/*
 * Hosts a Cordova web view inside a fragment and ties the fragment's lifecycle, a loading spinner,
 * a splash dialog and cookies to it. onCreate loads Config, builds the Cordova interface, then
 * init creates and initializes the web view and exposes legacy JavaScript interfaces. onCreateView
 * configures the WebView settings and wraps the view in a container, keeping it hidden until a
 * page finishes. Page events arrive through onMessage, which starts and stops the spinner and
 * shows or hides the web view depending on whether an error was reported since the last load.
 * Settings such as backgroundColor, keepRunning and showSpinner are read from and written to the
 * host activity's Intent extras, and onDestroy tears down the plugins, the receiver and the
 * engine.
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatia.mobile.walgreen.BaseWebViewClient;
import com.veltatia.mobile.walgreen.CalberelBaseFragment;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.whitelist.WhitelistPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBaseFragment extends CalberelBaseFragment {

	/**
	 * This is a class for webview based fragment management.
	 */
	private static final String TAG = WebViewBaseFragment.class.getName();
	/**
	 * Copy of keepRunning taken when a plugin starts an activity for a result; onResume restores
	 * keepRunning from it when it is true, then clears it.
	 */
	protected boolean activityResultKeepRunning;
	private CookieManager cookieManager;
	protected CordovaWebView cordovaWebView;
	/**
	 * Plugin that last started an activity for a result; onSaveInstanceState stores its class name
	 * under "callbackClass".
	 */
	protected CordovaPlugin activityResultCallback = null;
	/**
	 * Passed to handlePause and handleResume; the one- and two-argument loadUrl overloads refresh
	 * it from the "keepRunning" extra, defaulting to true.
	 */
	protected boolean keepRunning = true;
	protected boolean cancelLoadUrl = false;
	/**
	 * When true before onCreateView runs, an inline progress layout is inflated over the web view,
	 * and spinnerStart shows that layout instead of a ProgressDialog.
	 */
	protected boolean isInlineProgress;
	/**
	 * Set by an "onReceivedError" message and cleared by the one- and two-argument loadUrl
	 * overloads; on "onPageFinished" it decides whether the web view becomes GONE or VISIBLE.
	 */
	private boolean isErrorReceived = false;
	protected CordovaInterfaceImpl cordovaInterface;
	/**
	 * Drawable resource id for the splash background; stays 0 until a "splashscreen" message reads
	 * it from the extras.
	 */
	protected int splashscreen = 0;
	/**
	 * Milliseconds after which a delayed Handler post removes the splash dialog.
	 */
	protected int splashscreenTime = 3000;
	protected Dialog splashDialog;
	protected ProgressDialog spinnerDialog = null;
	private DialogInterface.OnKeyListener spinnerKeyListener;
	private RelativeLayout inlineProgressBar;
	/**
	 * Background of webContainer; replaced by the "backgroundColor" extra on the one- and
	 * two-argument loadUrl overloads.
	 */
	private int backgroundColor = Color.WHITE;
	private String initCallbackClass;
	private WhitelistPlugin whiteListPlugIn;
	private boolean _keepSpinner = false;
	/**
	 * keepSpinner is set to true, if an app does not want spinner to stop on
	 * PAGE_FINISHED event.
	 * 
	 * @param keepSpinner
	 */
	public void setKeepSpinner(boolean keepSpinner) {
		this._keepSpinner = keepSpinner;
	}

	public boolean getKeepSpinner() {
		return _keepSpinner;
	}

	// you can override the makeCordovaInterface for a custom interface
	protected CordovaInterfaceImpl makeCordovaInterface(Activity parentActivity) {
		// The anonymous subclass records which plugin expects a result, so its class can be saved
		// with the instance state, and routes Cordova messages into this fragment's onMessage.
		return new CordovaInterfaceImpl(parentActivity) {
			@Override
			public void startActivityForResult(CordovaPlugin command,
					Intent intent, int requestCode) {
				WebViewBaseFragment.this.activityResultCallback = command;
				// Saving keepRunning before clearing it lets onResume switch it back on once the
				// result arrives; when command is null, keepRunning is left unchanged.
				WebViewBaseFragment.this.activityResultKeepRunning = WebViewBaseFragment.this.keepRunning;
				// If multitasking turned on, then disable it for
				// activities that return results
				if (command != null) {
					WebViewBaseFragment.this.keepRunning = false;
				}
				// Start activity
				super.startActivityForResult(command, intent, requestCode);
			}

			@Override
			public Object onMessage(String id, Object data) {
				return WebViewBaseFragment.this.onMessage(id, data);
			}
		};
	}

	// you can override makeWebView for a custom webview implementation
	protected CordovaWebView makeWebView() {
		return new CordovaWebViewImpl(makeWebViewEngine());
	}

	public CordovaInterfaceImpl getCordovaInterface() {
		return this.cordovaInterface;
	}

	// you can override makeWebViewEngine to use a different web view engine
	protected CordovaWebViewEngine makeWebViewEngine() {
		return CordovaWebViewImpl.createEngine(getActivity(),
				Config.getPreferences());
	}

	/**
	 * Must run after cordovaInterface is set, because it is passed to the web view's init and then
	 * given the plugin manager through onCordovaInit; onCreate keeps this order. The isInitialized
	 * check stops an already initialized web view from being initialized twice.
	 */
	protected void init() {
		cordovaWebView = makeWebView();
		if (!cordovaWebView.isInitialized()) {
			cordovaWebView.init(cordovaInterface, Config.getPluginEntries(),
					Config.getPreferences());
		}
		this.cordovaInterface.onCordovaInit(cordovaWebView.getPluginManager());
		this.exposeLegacyNativeJSInterface();
	}

	private void exposeLegacyNativeJSInterface() {
		// The cast requires the engine's view to be a SystemWebView. Each addJavascriptInterface
		// call publishes a Java object to page scripts as a global under the given name, so three
		// globals are added here.
		SystemWebView cwebview = (SystemWebView) cordovaWebView.getView();

		LegacyNativeJSInterface legacyNativeJSInterface = new LegacyNativeJSInterface(
				cordovaWebView);

		cwebview.addJavascriptInterface(
				legacyNativeJSInterface.getQuickPrintJSInterface(),
				"quickprint");

		cwebview.addJavascriptInterface(
				legacyNativeJSInterface.getRewardsJSInterface(),
				"loyaltyhtml");

		cwebview.addJavascriptInterface(
				legacyNativeJSInterface.getWalkWithCalberelJSInterface(),
				"mmaphtml");
	}

	/**
	 * Dispatches on the message id and ignores unknown ids; the return value is null in every
	 * case. For "splashscreen" and "spinner", data must be non-null because toString is called on
	 * it, and for "onReceivedError" it must be a JSONObject.
	 */
	public Object onMessage(String id, Object data) {
		if ("splashscreen".equals(id)) {
			if ("hide".equals(data.toString())) {
				this.removeSplashScreen();
			} else if (splashDialog == null || !splashDialog.isShowing()) {
				this.splashscreen = this.getIntegerProperty("splashscreen", 0);
				this.showSplashScreen(this.splashscreenTime);
			}
		} else if ("spinner".equals(id)) {
			if ("stop".equals(data.toString())) {
				this.spinnerStop();
				if (cordovaWebView != null) {
					cordovaWebView.getView().setVisibility(View.VISIBLE);
				}
			}
		} else if ("onReceivedError".equals(id)) {
			// If a key is missing, getInt or getString throws JSONException, which is logged and
			// onReceivedError is skipped; the flag is already set by then, so the page is still
			// hidden when it finishes.
			JSONObject d = (JSONObject) data;
			isErrorReceived = true;
			try {
				this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
			} catch (JSONException e) {
				Common.printStackTrace(e,TAG);
			}
		} else if ("exit".equals(id)) {
			this.endActivity();
		} else if ("onPageStarted".equals(id)) {
			// With inline progress, spinnerDialog stays null, so this check is false and every
			// page start calls loadSpinner again, which just sets the inline bar visible.
			if (!isSpinnerVisible()) {
				loadSpinner();
			}
		} else if ("onPageFinished".equals(id)) {
			if(!getKeepSpinner()) {
				spinnerStop();
			}
			// Example: loadUrl clears the flag, an error message sets it, and the following
			// "onPageFinished" sets the view to GONE instead of VISIBLE; only the next loadUrl
			// clears the flag again.
			if (isErrorReceived) {
				if (cordovaWebView != null) {
					cordovaWebView.getView().setVisibility(View.GONE);
				}
			} else {
				if (cordovaWebView != null) {
					cordovaWebView.getView().setVisibility(View.VISIBLE);
				}
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Config must be loaded first, because makeWebViewEngine and init read its preferences and
		// plugin entries.
		Config.init(getActivity());
		this.cordovaInterface = makeCordovaInterface(getActivity());
		this.init();
		if (savedInstanceState != null) {
			cordovaInterface.restoreInstanceState(savedInstanceState);
		}
		this.whiteListPlugIn = new WhitelistPlugin(getActivity());
		LOG.d(TAG, "DroidGap.onCreate()");
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			initCallbackClass = savedInstanceState.getString("callbackClass");
		}
		getWidth();
		getHeight();
		// webContainer is created here, before onCreateView configures it and adds the web view;
		// the one- and two-argument loadUrl overloads also use it, so they need onCreate to have
		// run.
		webContainer = new LinearLayout(getActivity());
		// On older platform versions, CookieSyncManager.createInstance must be called before the
		// CookieManager is used; the manager is kept for the cookie-setting loadUrl overloads.
		CookieSyncManager.createInstance(getActivity().getApplication()
				.getApplicationContext());
		cookieManager = CookieManager.getInstance();
	}

	protected LinearLayout webContainer;

	/**
	 * create view set following properties of webview 1) Javascript enabled 2)
	 * Cache mode 3) Disabled saving form data 4) Disabled saving password 5) DOM
	 * storage
	 * 
	 * set Cordova webview id set spinner dialog text set load url timeout in 60
	 * seconds return view
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		webContainer.setOrientation(LinearLayout.VERTICAL);
		webContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		webContainer.setBackgroundColor(backgroundColor);
		webContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0.0F));

		// A fixed id gives the web view a stable identifier within the view hierarchy.
		cordovaWebView.getView().setId(Integer.valueOf(100));
		// Stores the loading text as title, a comma, then the message, under a key taken from a
		// string resource; loadSpinner reads the key "loadingDialog" and splits its value at the
		// first comma.
		setStringProperty(
				getString(R.string.droid_gapfragment_string_property_loadingdialog),
				getString(R.string.droid_gapfragment_string_property_loading)
						+ ","
						+ getActivity()
								.getString(R.string.pleasewait));
		setIntegerProperty(getString(R.string.droid_gapfragment_integer_property_loadUrlTimeoutValue),
				60000);

		SystemWebView systemWebView = ((SystemWebView) cordovaWebView.getView());
		systemWebView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load bypass the HTTP cache.
		systemWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		systemWebView.getSettings().setSaveFormData(false);
		systemWebView.getSettings().setSavePassword(false);
		systemWebView.getSettings().setDomStorageEnabled(true);
		setDebuggingEnabled();
		systemWebView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0.0F));
		// Starts INVISIBLE and becomes VISIBLE on an error-free "onPageFinished" or on a "spinner"
		// message of "stop".
		systemWebView.setVisibility(View.INVISIBLE);

		webContainer.addView(systemWebView);

		cancelLoadUrl = false;
		// The hardware volume keys change the media stream volume while this activity is in front.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The root is a RelativeLayout so the inline progress layout can sit over webContainer;
		// inflating with attachToRoot true adds it as the last child, which is drawn on top.
		RelativeLayout splashLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		splashLayout.setLayoutParams(layoutParams);
		splashLayout.setGravity(Gravity.CENTER);
		splashLayout.performClick();
		splashLayout.addView(webContainer);
		if (isInlineProgress) {
			LayoutInflater inflater1 = (LayoutInflater) this.getActivity()
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			inflater1.inflate(R.layout.webview_progress, splashLayout, true);
			inlineProgressBar = (RelativeLayout) splashLayout
					.findViewById(R.id.webProgressLayout);
		}

		return splashLayout;
	}

	/**
	 * Turns on remote debugging for every WebView in the process, and only when Common.DEBUG is
	 * set and the API level is 19 or higher, the first level that has the static method.
	 */
	@SuppressLint("NewAPI")
	public void setDebuggingEnabled() {
		if (Common.DEBUG) {
			if (Build.VERSION.SDK_INT >= 19) { // Build.VERSION_CODES.KITKAT
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

	}

	/**
	 * The chrome client is always a new SystemWebChromeClient; the view client comes from
	 * getWebViewClient, with the default SystemWebViewClient used only when that returns null.
	 */
	protected void setCordovaDefaultClients() {
		SystemWebChromeClient chromeClient = new SystemWebChromeClient(
				(SystemWebViewEngine) cordovaWebView.getEngine());
		SystemWebViewClient webClient = getWebViewClient();
		if (webClient == null) {
			webClient = new SystemWebViewClient(
					(SystemWebViewEngine) cordovaWebView.getEngine());
		}
		((SystemWebView) (cordovaWebView.getView()))
				.setWebViewClient(webClient);
		((SystemWebView) (cordovaWebView.getView()))
				.setWebChromeClient(chromeClient);
	}

	/**
	 * Override point for the view client installed by setCordovaDefaultClients.
	 */
	protected SystemWebViewClient getWebViewClient() {
		return new BaseWebViewClient(getActivity(), cordovaWebView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwarded after super so the plugin that started the request receives the result through
		// the Cordova interface.
		cordovaInterface.onActivityResult(requestCode, resultCode, intent);
	}

	public void endActivity() {
		getActivity().finish();
	}

	public void onReceivedError(int errorCode, String description,
			String failingUrl) {

	}

	/**
	 * Delegates to the whitelist plugin created in onCreate, so it requires onCreate to have run.
	 */
	public boolean isUrlWhiteListed(String url) {
		return whiteListPlugIn.shouldAllowRequest(url);
	}
	
	public void displayError(final String title, final String message,
			final String button, final boolean exit) {
		// Posting to the UI thread lets callers on any thread, such as plugin worker threads, show
		// the alert. The dialog cannot be cancelled, so only its button closes it, and with exit
		// true that button also finishes the activity. If building or showing the dialog throws,
		// the activity is finished instead.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
					dlg.setMessage(message);
					dlg.setTitle(title);
					dlg.setCancelable(false);
					dlg.setPositiveButton(button,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (exit) {
										endActivity();
									}
								}
							});
					dlg.create();
					dlg.show();
				} catch (Exception e) {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Returns defaultValue when the fragment has no activity, the Intent has no extras, or the key
	 * is missing.
	 */
	public String getStringProperty(String name, String defaultValue) {
		String p = defaultValue;
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				String p2 = bundle.getString(name);
				if (p2 != null) {
					p = p2;
				}
			}
		}
		return p;
	}

	/**
	 * A value that is not a Boolean, such as a String, is handled by the catch: only the exact
	 * text "true" gives true, so "TRUE" or "yes" give false. A missing key gives null and keeps
	 * defaultValue.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		boolean p = defaultValue;
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				Boolean p2;
				try {
					p2 = (Boolean) bundle.get(name);
				} catch (ClassCastException e) {
					String tmp = bundle.get(name).toString();
					if ("true".equals(tmp)) {
						p2 = true;
					} else {
						p2 = false;
					}
				}
				if (p2 != null) {
					p = p2;
				}
			}
		}
		return p;
	}

	/**
	 * Clearing the field after dismissing lets onMessage see that no splash is showing.
	 */
	public void removeSplashScreen() {
		if (this.splashDialog != null && this.splashDialog.isShowing()) {
			this.splashDialog.dismiss();
			this.splashDialog = null;
		}
	}

	/**
	 * Builds and shows the dialog on the UI thread; the FLAG_FULLSCREEN bit is copied from the
	 * activity window so the splash matches the activity's fullscreen state.
	 */
	protected void showSplashScreen(final int time) {
		Runnable runnable = new Runnable() {
			public void run() {

				LinearLayout view = new LinearLayout(getActivity());
				view.setMinimumHeight(getHeight());
				view.setMinimumWidth(getWidth());

				view.setOrientation(LinearLayout.VERTICAL);
				view.setBackgroundColor(getIntegerProperty("backgroundColor",
						Color.BLACK));
				view.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, 0.0F));

				// setBackgroundResource replaces the colour set above; with splashscreen still 0
				// it removes the background entirely.
				view.setBackgroundResource(splashscreen);

				splashDialog = new Dialog(getActivity(),
						android.R.style.Theme_Translucent_NoTitleBar);
				if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
					splashDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				splashDialog.setContentView(view);
				splashDialog.setCancelable(false);
				splashDialog.show();

				// Set Runnable to remove splash screen just in case
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						removeSplashScreen();
					}
				}, time);
			}
		};
		this.getActivity().runOnUiThread(runnable);
	}

	/**
	 * A non-Integer value is parsed from its text, so the String "3000" gives 3000; non-numeric
	 * text makes parseInt throw NumberFormatException, which is not caught here.
	 */
	public int getIntegerProperty(String name, int defaultValue) {
		int p = defaultValue;
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				Integer p2;
				try {
					p2 = (Integer) bundle.get(name);
				} catch (ClassCastException e) {
					p2 = Integer.parseInt(bundle.get(name).toString());
				}
				if (p2 != null) {
					p = p2;
				}
			}
		}
		return p;
	}

	/**
	 * The setters write into the activity's Intent, so a value is seen by every reader of that
	 * Intent, and it is silently dropped when the fragment has no activity.
	 */
	public void setIntegerProperty(String name, int value) {
		if (this.getIntent() != null) {
			getIntent().putExtra(name, value);
		}
	}

	public void setBooleanProperty(String name, boolean value) {
		if (this.getIntent() != null) {
			getIntent().putExtra(name, value);
		}
	}

	public void setStringProperty(String name, String value) {
		if (this.getIntent() != null) {
			getIntent().putExtra(name, value);
		}
	}

	public void setDoubleProperty(String name, double value) {
		if (this.getIntent() != null) {
			getIntent().putExtra(name, value);
		}
	}

	/**
	 * A showing dialog takes precedence: when one is dismissed, the inline bar is left as it is.
	 */
	public void spinnerStop() {
		if (this.spinnerDialog != null && this.spinnerDialog.isShowing()) {
			this.spinnerDialog.dismiss();
			this.spinnerDialog = null;
		} else if (isInlineProgress && inlineProgressBar != null) {
			inlineProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Null while the fragment is detached, which makes the property getters return their defaults
	 * and the setters do nothing.
	 */
	private Intent getIntent() {
		return getActivity() == null ? null : getActivity().getIntent();
	}

	// Load Spinner
	protected void loadSpinner() {
		String loading;
		if (cordovaWebView != null && cordovaWebView.canGoBack()) {
			loading = getStringProperty("loadingDialog",
					"Loading , Please wait...");
		} else {
			loading = getStringProperty("loadingDialog",
					"Loading , Please wait...");
		}
		// Example: "Loading,Please wait" gives title "Loading" and message "Please wait". With no
		// comma, or a comma at index 0, the title is empty and the whole text is the message, so
		// ",x" gives message ",x". An empty string keeps the message "Loading...".
		if (loading != null) {
			String title = "";
			String message = "Loading...";
			if (loading.length() > 0) {
				int comma = loading.indexOf(',');
				if (comma > 0) {
					title = loading.substring(0, comma);
					message = loading.substring(comma + 1);
				} else {
					title = "";
					message = loading;
				}
			}
			spinnerStart(title, message);
		}
	}

	/**
	 * Start spinner.
	 * 
	 * @param title
	 * @param message
	 */
	public void spinnerStart(String title, String message) {
		// Dismissing any earlier dialog keeps at most one ProgressDialog. Nothing is shown while
		// the fragment is detached.
		if (this.spinnerDialog != null) {
			this.spinnerDialog.dismiss();
			this.spinnerDialog = null;
		}
		if (getActivity() != null) {
			if (isInlineProgress && inlineProgressBar != null) {
				inlineProgressBar.setVisibility(View.VISIBLE);
			} else {
				// The dialog is indeterminate and not cancelable; the cancel listener still clears
				// the field if the dialog is cancelled some other way.
				this.spinnerDialog = ProgressDialog.show(getActivity(), title,
						message, true, false, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								spinnerDialog = null;
							}
						});
				this.spinnerDialog.setOnKeyListener(this
						.getSpinnerKeyListener());
			}
		}
	}

	/**
	 * @param spinnerKeyListener OnKeyListener for user interaction
	 *            for spinner dialog
	 */
	public void setSpinnerKeyListener(
			DialogInterface.OnKeyListener spinnerKeyListener) {
		this.spinnerKeyListener = spinnerKeyListener;
	}

	/**
	 * @return Returns OnKeyListener for spinner dialog.
	 */
	public DialogInterface.OnKeyListener getSpinnerKeyListener() {
		// Didn't exist so create one
		if (spinnerKeyListener == null) {
			// Created once and reused. The back key stops the spinner and then goes to onKeyDown,
			// which forwards it to the web view only when a child of the web view has focus.
			spinnerKeyListener = new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Swallow the search key; the back key stops the spinner
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true;
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						spinnerStop();
						onKeyDown(keyCode, event);
						return true;
					}
					return false;
				}
			};
		}
		return spinnerKeyListener;
	}

	/**
	 * @return Returns whether spinner is visible
	 */
	public boolean isSpinnerVisible() {
		return this.spinnerDialog != null && this.spinnerDialog.isShowing();
	}

	/**
	 * Resets page state before each load: background colour, keepRunning, an optional spinner, and
	 * the error flag, so the next finished page is shown.
	 */
	public void loadUrl(String url) {
		backgroundColor = getIntegerProperty("backgroundColor", Color.WHITE);
		webContainer.setBackgroundColor(backgroundColor);
		keepRunning = getBooleanProperty("keepRunning", true);
		if (getBooleanProperty("showSpinner", false)) {
			this.loadSpinner();
		}
		isErrorReceived = false;
		this.cordovaWebView.loadUrl(url);
	}

	/**
	 * Load url should handle url with only addition header.
	 * 
	 * @param url
	 * @param additionalHttpHeaders
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		backgroundColor = getIntegerProperty("backgroundColor", Color.WHITE);
		webContainer.setBackgroundColor(backgroundColor);
		keepRunning = getBooleanProperty("keepRunning", true);
		if (getBooleanProperty("showSpinner", false)) {
			this.loadSpinner();
		}
		isErrorReceived = false;
		((SystemWebView) (this.cordovaWebView.getEngine().getView())).loadUrl(
				url, additionalHttpHeaders);
	}

	/**
	 * @param url
	 * @param additionalHttpHeaders
	 * @param cookie
	 *            This method loads url with cookie passed
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders,
			String cookie) {
		// This overload and the next one skip the background, keepRunning, spinner and error-flag
		// resets done by the first two; here the cookie is scoped to the url itself.
		cookieManager.setCookie(url, cookie);
		((SystemWebView) (this.cordovaWebView.getEngine().getView())).loadUrl(
				url, additionalHttpHeaders);
	}

	/**
	 * @param url
	 * @param additionalHttpHeaders
	 * @param domain
	 * @param cookie
	 *            This method loads url with domain and cookie passed.
	 */
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders,
			String domain, String cookie) {
		// The cookie is scoped to domain, which may differ from the url being loaded.
		cookieManager.setCookie(domain, cookie);
		((SystemWebView) (this.cordovaWebView.getEngine().getView())).loadUrl(
				url, additionalHttpHeaders);
	}

	/**
	 * @param offset
	 *            Handle back navigation.
	 */
	public void handleUpsNavigation(int offset) {
		webViewUpsNavigation(cordovaWebView, getActivity(), offset);
	}

	/**
	 * clear cache of webview
	 */
	public void clearCache() {
		cordovaWebView.clearCache(true);
	}

	/**
	 * Clear history of webview. To prevent back navigation.
	 */
	public void clearHistory() {
		cordovaWebView.clearHistory();
	}

	/**
	 * Back navigation.
	 * 
	 * @return
	 */
	public boolean backHistory() {
		if (cordovaWebView != null) {
			return cordovaWebView.backHistory();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @param authenticationToken
	 * @param host
	 * @param realm
	 * 
	 *            Sets authentication token in the web view client.
	 */
	public void setAuthenticationToken(AuthenticationToken authenticationToken,
			String host, String realm) {
		// The client is null when the web view is gone or has no client; the call is then a no-op.
		// The three methods below follow the same pattern, returning null in that case.
		SystemWebViewClient client = cordovaWebView != null ? ((SystemWebView) (this.cordovaWebView
				.getEngine().getView())).getWebViewClient_2() : null;
		if (cordovaWebView != null && client != null) {
			client.setAuthenticationToken(authenticationToken, host, realm);
		}
	}

	/**
	 * @param host
	 * @param realm
	 * @return
	 * 
	 *         Removes authentication token from web client.
	 */
	public AuthenticationToken removeAuthenticationToken(String host,
			String realm) {
		SystemWebViewClient client = cordovaWebView != null ? ((SystemWebView) (this.cordovaWebView
				.getEngine().getView())).getWebViewClient_2() : null;
		if (cordovaWebView != null && client != null) {
			return client.removeAuthenticationToken(host, realm);
		}
		return null;
	}

	/**
	 * @param host
	 * @param realm
	 * @return Gets authentication token set in webclient
	 * 
	 */
	public AuthenticationToken getAuthenticationToken(String host, String realm) {
		SystemWebViewClient client = cordovaWebView != null ? ((SystemWebView) (this.cordovaWebView
				.getEngine().getView())).getWebViewClient_2() : null;
		if (cordovaWebView != null && client != null) {
			return client.getAuthenticationToken(host, realm);
		}
		return null;
	}

	/**
	 * Clears the stored authentication tokens.
	 * 
	 */

	public void clearAuthenticationTokens() {
		SystemWebViewClient client = cordovaWebView != null ? ((SystemWebView) (this.cordovaWebView
				.getEngine().getView())).getWebViewClient_2() : null;
		if (cordovaWebView != null && client != null) {
			client.clearAuthenticationTokens();
		}
	}

	/**
	 * Executes javascript using the WebView alone. Does not require any
	 * plug-in.
	 * 
	 * @param statement
	 */
	public void sendJavascript(String statement) {
		if (cordovaWebView != null) {
			cordovaWebView.sendJavascript(statement);
		}
	}

	public void sendJavascript(String javascriptInterfaceName, String statement) {
		if (cordovaWebView != null) {
			// The statement is appended straight after the interface name, so it must start with
			// "." or "["; for example name "app" and statement ".refresh()" give
			// "javascript:window.app.refresh()".
			cordovaWebView.sendJavascript("javascript:window."
					+ javascriptInterfaceName + statement);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.d(TAG, "Paused the application!");
		if (this.cordovaWebView != null) {
			// The splash is removed on pause so its dialog does not stay attached to a window that
			// is going away.
			cordovaWebView.handlePause(this.keepRunning);
			this.removeSplashScreen();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.d(TAG, "Stopped the activity.");
		if (cordovaWebView != null) {
			cordovaWebView.handleStop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LOG.d(TAG, "Started the activity.");
		if (cordovaWebView != null) {
			cordovaWebView.handleStart();
		}
	}

	protected void onNewIntent(Intent intent) {
		if (cordovaWebView != null) {
			cordovaWebView.onNewIntent(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.d(TAG, "Resuming the App");
		// Only a saved true value is restored. Example: keepRunning is true, a plugin starts an
		// activity, keepRunning becomes false with true saved, and here it becomes true again.
		if (this.activityResultKeepRunning) {
			this.keepRunning = this.activityResultKeepRunning;
			this.activityResultKeepRunning = false;
		}
		if (cordovaWebView != null) {
			cordovaWebView.handleResume(this.keepRunning);
			// Request focus on the window's decor view after resuming.
			getActivity().getWindow().getDecorView().requestFocus();
		}
	}

	@Override
	public void onDestroy() {
		LOG.d(TAG, "onDestroy()");
		// Dialogs are closed before the web view is destroyed so they do not outlive the fragment.
		this.spinnerStop();
		this.removeSplashScreen();
		if (cordovaWebView != null) {
			destroyCordovaView();
		}
		super.onDestroy();
	}

	/**
	 * Plugins are told first, then the engine's receiver is unregistered and cleared on every
	 * path, including when unregisterReceiver throws because it is not registered. Last, the view
	 * is detached and the engine destroyed; nulling the field turns later guarded calls into
	 * no-ops.
	 */
	private void destroyCordovaView() {
		LOG.d(TAG, "destroyCordovaView()");
		// End lifecycle listeners
		if (cordovaWebView.getPluginManager() != null) {
			cordovaWebView.getPluginManager().onDestroy();
		}

		if (((SystemWebViewEngine) cordovaWebView.getEngine()).getReceiver() != null) {
			try {
				getActivity().unregisterReceiver(
						((SystemWebViewEngine) cordovaWebView.getEngine())
								.getReceiver());
				((SystemWebViewEngine) cordovaWebView.getEngine())
						.setReceiver(null);
			} catch (IllegalArgumentException exp) {
				if (Common.DEBUG) {
					Common.printStackTrace(exp,TAG);
				}
				((SystemWebViewEngine) cordovaWebView.getEngine())
						.setReceiver(null);
			} catch (Exception exp) {
				if (Common.DEBUG) {
					Common.printStackTrace(exp,TAG);
				}
				((SystemWebViewEngine) cordovaWebView.getEngine())
						.setReceiver(null);
			}
		}

		if ((webContainer != null) && (cordovaWebView != null)) {
			webContainer.removeView(((SystemWebView) cordovaWebView.getEngine()
					.getView()));
			((SystemWebView) cordovaWebView.getEngine().getView())
					.removeAllViews();
			cordovaWebView.getEngine().destroy();
			cordovaWebView = null;
		}

	}

	public void clearCookie() {
		// removeSessionCookie removes only session cookies; persistent cookies remain.
		CookieSyncManager.createInstance(this.getActivity().getApplication());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();

	}

	public void postMessage(String id, Object data) {
		if (cordovaWebView != null) {
			cordovaWebView.postMessage(id, data);
		}
	}

	private int getHeight() {
		DisplayMetrics display = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
		return display.heightPixels;
	}

	private int getWidth() {
		DisplayMetrics display = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
		return display.widthPixels;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the class name is stored; onCreate reads it back into initCallbackClass.
		if (activityResultCallback != null) {
			String cClass = activityResultCallback.getClass().getName();
			outState.putString("callbackClass", cClass);
		}
	}

	public void showWebPage(String url, boolean openExternal,
			boolean clearHistory, HashMap<String, Object> params) {
		if (cordovaWebView != null) {
			cordovaWebView.showWebPage(url, openExternal, clearHistory, params);
		}
	}

	/**
	 * Returns false unless a custom view is showing or a child of the web view has focus; in those
	 * cases only the back key is passed to the web view.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		View childView = ((SystemWebView) (this.cordovaWebView.getView()))
				.getFocusedChild();
		boolean result = false;

		if (!this.cordovaWebView.isCustomViewShowing() && childView == null) {
			return result;
		}
		// If back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = ((SystemWebView) (this.cordovaWebView.getView()))
					.onKeyUp(keyCode, event);
		}

		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View childView = ((SystemWebView) (this.cordovaWebView.getView()))
				.getFocusedChild();
		// If back key
		if (childView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// A child of the web view has focus
			return ((SystemWebView) (this.cordovaWebView.getView())).onKeyDown(
					keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * Replaces any key listener already set on the web view.
	 */
	public void setCordovaWebViewKeyListener(View.OnKeyListener listener) {
		((SystemWebView) (this.cordovaWebView.getView()))
				.setOnKeyListener(listener);
	}

	/**
	 * Global functionality to navigate between webview pages.
	 * 
	 * @param cwv
	 *            WebView for which functionality requires
	 * @param fragmentActivity
	 *            Referring activity which is using the method
	 * @param offset
	 *            navigation offset
	 */
	public static void webViewUpsNavigation(CordovaWebView cwv,
			Activity fragmentActivity, int offset) {
		// Index 0 means the current page is the first history entry, so there is nothing to go
		// back to. Example: index 2 goes back one entry to index 1.
		WebBackForwardList webList = ((SystemWebView) (cwv.getView()))
				.copyBackForwardList();
		int index = webList.getCurrentIndex();
		if (index <= 0) {
			// No history to go back to, close the activity
			fragmentActivity.finish();
		} else {
			((SystemWebView) (cwv.getView())).goBack();
		}
	}

	/**
	 * Set in onCreate, so this is null before onCreate runs.
	 */
	protected CookieManager getCookieManager() {
		return cookieManager;
	}
}
