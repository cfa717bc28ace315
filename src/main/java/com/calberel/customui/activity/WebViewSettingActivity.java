/*
 * Hosts a CommonWebFragment for a settings web page given in the launch intent. Its back key and
 * spinner handling match ConnectorCommonWebActivity. The up action differs: with no history it
 * clears web state and closes, and otherwise it jumps straight to the first entry in the web
 * view's history.
 */
package com.calberel.customui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.veltatia.mobile.walgreen.CalberelBaseFragmentActivity;
import com.calberel.android.application.cordova.ui.activity.impl.fragment.CommonWebFragment;
import com.calberel.connector.R;

import org.apache.cordova.engine.SystemWebView;

public class WebViewSettingActivity extends CalberelBaseFragmentActivity{

	private CommonWebFragment commonWebFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.connector_web_activity_layout);
		commonWebFragment =(CommonWebFragment)getSupportFragmentManager().findFragmentById(R.id.web_fragment);
		commonWebFragment.setCordovaWebViewKeyListener(onKeyListener);
		commonWebFragment.setSpinnerKeyListener(spinnerKeyListener);
		initializeBundle();
	
	}
	
	/**
	 * Back is consumed on both down and up, and only the down moves through history or closes.
	 * Other keys go to the fragment.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean historyFlag = false;
			boolean returnStatus = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Go back in the web history, or close the screen when there is none
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					historyFlag = commonWebFragment.backHistory();
					if (!historyFlag) {
						goBack();
					}
				}
				returnStatus = true;

			} else {
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					returnStatus = commonWebFragment.onKeyDown(keyCode, event);
				else if(event.getAction() == KeyEvent.ACTION_UP){
					//If the corresponding KeyDown has been handled, then handle the KeyUp. 
					if(commonWebFragment.onKeyUp(keyCode, event)){
						returnStatus = true;
					} else {
						returnStatus = false;
					}
				}
			}
			return returnStatus;
		}

	};

	/**
	 * While the spinner is showing, search presses are swallowed, and back dismisses the dialog
	 * before moving back.
	 */
	DialogInterface.OnKeyListener spinnerKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// 84: for KEYCODE_SEARCH
			if (keyCode == 84 && event.getRepeatCount() == 0) {
				// return and disable search
				return true;
			}
			boolean historyFlag =false;
			boolean returnStatus = false;
			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (keyCode == KeyEvent.KEYCODE_BACK)) {
				dialog.dismiss();
				historyFlag = commonWebFragment.backHistory();
				if (!historyFlag) {
					goBack();
				}
				returnStatus = true;
			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					returnStatus = commonWebFragment.onKeyDown(keyCode, event);
				else if (event.getAction() == KeyEvent.ACTION_UP) {
					// If the corresponding KeyDown has been handled, then
					// handle the KeyUp.
					if (commonWebFragment.onKeyUp(keyCode, event)) {
						returnStatus = true;
					} else {
						returnStatus = false;
					}
				}
			}
			return returnStatus;
		}
	};
		
	
	/**
	 * Only the title, URL and spinner extras are read here. With no extras, nothing is loaded and
	 * the spinner property is left unset.
	 */
	private void initializeBundle(){
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			if (bundle.containsKey("HEADER")
					&& bundle.getBoolean("HEADER")) {
				if (bundle.containsKey("HEADER_TEXT")) {
					String title = bundle.getString("HEADER_TEXT");
					setTitle(title);
				}
			}

			if (bundle.containsKey("WEB_URL")){
			String url=bundle.getString("WEB_URL");
			commonWebFragment.loadUrl(url);
			}
			// The spinner is cancelable (default true) unless the extra says otherwise.
			commonWebFragment.setBooleanProperty("cancelableSpinner",bundle.getBoolean("cancelableSpinner", true));
		}
	}
	
	@Override
	protected boolean onMenuActionSelected(int menuActionId) {
		if (menuActionId == android.R.id.home) 
		{
			// With no history to go back to, the screen clears its web state and closes.
			boolean historyFlag=commonWebFragment.backHistory();
			if(!historyFlag)
			{
				goBack();
			}
			else
			{
				// Steps back by the current index to land on the first history entry. For example,
				// at index 3 the call is goBackOrForward(-3). The step uses the index read after
				// backHistory has run.
				WebBackForwardList currentList = ((SystemWebView) (commonWebFragment.getWebView().getView())).copyBackForwardList();
				int currentIndex = currentList.getCurrentIndex();	
			    ((SystemWebView) (commonWebFragment.getWebView().getView())).goBackOrForward(-(currentIndex));
			}			
		}
		// Reports false for every menu id and never calls super.
		return false;
	}
	
	/**
	 * Cache, cookies and history are cleared before finish, so the settings page's web state does
	 * not carry over.
	 */
	public void goBack()
	{
		//clear cache and all the history
		commonWebFragment.clearCache();
		commonWebFragment.clearCookie();
		commonWebFragment.clearHistory();        				
        finish();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Results are forwarded to the fragment after super so the web content can receive them.
		super.onActivityResult(requestCode, resultCode, intent);
		commonWebFragment.onActivityResult(requestCode, resultCode, intent);
	}
}
