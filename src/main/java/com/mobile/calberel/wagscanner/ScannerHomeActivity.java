/*
 * Shows the scanner home layout and opens RxScanActivity when its launch button is tapped.
 */
package com.mobile.calberel.wagscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.connector.R;

public class ScannerHomeActivity extends Activity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_home);
        
        // If the layout lacks btn_launch_scanner, findViewById returns null and onCreate throws.
        findViewById(R.id.btn_launch_scanner).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scanner starts on top of this activity, so Back returns here.
				startActivity(new Intent(ScannerHomeActivity.this, RxScanActivity.class));
			}
		});
        
    }
}
