/*
 * Shows the app version name and the hardware string from AipGlobalParams. A back control closes
 * the screen and a help link opens HelpActivity. The values are read once in onCreate, so the text
 * does not change while the screen stays open.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.R;
import com.norvedex.core.model.AipGlobalParams;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout backLayout;
	private TextView appVersionView,firmwareVersionView;
	private TextView helpView = null;
	
	@Override
	public void onClick(View view){
		// Both registered views share this listener and are told apart by view id; any other id
		// falls to default and is ignored.
		switch(view.getId()){
		case R.id.back_ll:
			this.finish();
			break;
		case R.id.obout_help:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
				default:
				break;	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {   
	    super.onCreate(savedInstanceState);   
	    setContentView(R.layout.about_us);
	    backLayout = (LinearLayout) findViewById(R.id.back_ll);
	    appVersionView = (TextView) findViewById(R.id.app_version_tv);
	    firmwareVersionView = (TextView) findViewById(R.id.firmware_version_tv);
	    helpView = (TextView) findViewById(R.id.obout_help);
	    backLayout.setOnClickListener(this);
	    helpView.setOnClickListener(this);
	    String appVersion = AipGlobalParams.appVersionName;  
	    appVersionView.setText(appVersion);
	    firmwareVersionView.setText(AipGlobalParams.hardware);
	}
}
