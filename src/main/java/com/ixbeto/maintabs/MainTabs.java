/*
 * Main activity hosting two action-bar tabs linked to a ViewPager, kept in step both ways. On
 * creation with a network, it asks the server whether the stored member is deactivated. When Play
 * Services are present and the stored registration id is empty, it also registers with Google
 * Cloud Messaging on a background task, then posts the id to the server. Text or images shared
 * from other apps are recorded in shared preferences for a later department choice. Back presses
 * clear those entries and need a second press within two seconds to exit.
 */
package com.ixbeto.maintabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixbeto.adapter.TabsPagerAdapter;
import com.ixbeto.global.AppController;
import com.ixbeto.global.CustomJsonObjRequest;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.songster.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabs extends ActionBarActivity implements
		ActionBar.TabListener {

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab names
	String[] names = { "Chat with Us", "View Our Products" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		
		ButterKnife.inject(this);
		MyFunctions.changeActionBarColor(this);
		
		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getSupportActionBar();
		// The colour resource is read as a string and parsed, so it must hold a form
		// Color.parseColor accepts, such as #RRGGBB.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.color.action_bar_color))));
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);				
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (String tab_name : names) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// on changing the page
				// make respected tab selected
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		if(MyFunctions.isNetworkAvailable(this)){
			// An empty string is sent as the user id when no member_id is stored.
			checkLoginStaus(MyFunctions.getSharedPrefs(this, "member_id", ""));
			
			if(MyFunctions.checkPlayServices(this)){
				gcm = GoogleCloudMessaging.getInstance(this);
		        regid = MyFunctions.getRegistrationId(this);
		        
		        // A new registration is requested only when the stored id is empty.
		        if (regid.equals("")) {
		            new RegisterDeviceId().execute();
		        }
			}
		}
		
		//To Get the Intents from Other Applications
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only ACTION_SEND with a MIME type is handled; other launches skip this block.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if ("text/plain".equals(type)) {
		        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		        if (sharedText != null) {
		        	MyFunctions.toastShort(this, "Select a department to share this text with..");
		        	// This flag and data pair marks shared text as waiting for a department, and
		        	// onBackPressed resets both.
		        	MyFunctions.setSharedPrefs(this,"isTextIntentPassed",1);
		        	MyFunctions.setSharedPrefs(this,"textIntentData",sharedText);
		        }
		    } else if (type.startsWith("image/")) {
		        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		        if (imageUri != null) {
		        	MyFunctions.toastShort(this, "Select a department to share this Image with..");
		        	MyFunctions.setSharedPrefs(this,"isImageIntentPassed",1);
		        	MyFunctions.setSharedPrefs(this,"ImageIntentData", imageUri.toString());
		        }
		    }
		}
	}
	
	/**
	 * Sends the id in the query string. Only when success is true and parameters equals the string
	 * "1" is member_id set to "0", with a dialog that closes the activity on confirm. Any other
	 * result, or a JSON error, leaves the session unchanged.
	 */
	private void checkLoginStaus(final String id){
		CustomJsonObjRequest  obj = new CustomJsonObjRequest(
				Request.Method.GET, 
      			getResources().getString(R.string.base_url)+"user_is_deactivated.php?userId="+id, 
      			null,
    		    new Response.Listener<JSONObject>() {
    		        @Override
    		        public void onResponse(JSONObject response) {
    		        	
    		        	try {
							boolean success = response.getBoolean("success");
							if(success){
								//1 means the user is deactivated
								if(response.get("parameters").equals("1")){
									
									MyFunctions.setSharedPrefs(MainTabs.this, "member_id", "0");
									
									new AlertDialog.Builder(MainTabs.this)
								    .setTitle("Deactivated")
								    .setMessage("You have been deactivated. Please contact administrator")
								    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) { 
								        	finish();
								        }
								     })
								     .show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
    		        }

    		    },
    		    new Response.ErrorListener() {
    		        @Override
    		        public void onErrorResponse(VolleyError error) {
    		            VolleyLog.d("volley", "Error: " + error.getMessage());
    		            MyFunctions.croutonAlert(MainTabs.this, "Could't Contact the Sever");
    		        }
    		    }
		);
		
		 AppController.getInstance().addToRequestQueue(obj);	
	}

	/**
	 * Shared between onCreate and RegisterDeviceId; regid is written on the background thread and
	 * then read by sendRegistrationIdToServer.
	 */
	GoogleCloudMessaging gcm;
	String regid;
	String msg;
	
	/**
	 * Runs the blocking gcm.register call off the main thread, then sends the id. An IOException
	 * is only logged, so this path saves no registration_id.
	 */
	class RegisterDeviceId extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(MainTabs.this);
                }
                // The project id resource is passed as the sender id, and the returned id is kept
                // in regid for the server call.
                regid = gcm.register(getResources().getString(R.string.gcm_project_id));
                msg = "Device registered, registration ID= " + regid;
                MyFunctions.sop(msg);
                
                //Register Token ID
                sendRegistrationIdToServer();
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
                MyFunctions.sop(msg);
            }
            
			return null;
        }
	}

	/**
	 * Posts the id with device type "1" and the stored member id. Only a successful reply saves
	 * registration_id and the current app version, so a failed post leaves nothing stored.
	 */
	private void sendRegistrationIdToServer() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_id", regid);
		params.put("device_type_id","1");
		params.put("user_id",MyFunctions.getSharedPrefs(this, "member_id", ""));
		
		CustomJsonObjRequest  obj = new CustomJsonObjRequest(
				Request.Method.POST, 
      			getResources().getString(R.string.base_url)+"register_device.php", 
      			params,
    		    new Response.Listener<JSONObject>() {
    		        @Override
    		        public void onResponse(JSONObject json) {
    		        	MyFunctions.sop(json.toString());
    		        	
						try {
							boolean success = json.getBoolean("success");
							String msg = json.getString("message");
							
							if(success){
								MyFunctions.setSharedPrefs(MainTabs.this, "registration_id", regid);
								MyFunctions.setSharedPrefs(MainTabs.this, "appVersion", MyFunctions.getAppVersion(MainTabs.this));
								MyFunctions.croutonConfirm(MainTabs.this, msg);
								
							}else{
								MyFunctions.croutonAlert(MainTabs.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyFunctions.croutonAlert(MainTabs.this, "Bad Response");
						}
    		        }
    		    },
    		    new Response.ErrorListener() {
    		        @Override
    		        public void onErrorResponse(VolleyError error) {
    		            VolleyLog.d("volley", "Error: " + error.getMessage());
    		            MyFunctions.croutonAlert(MainTabs.this, "Could't Contact the Sever");
    		        }
    		    }
		);
		
		// The registration reply is not kept in Volley's cache.
		obj.setShouldCache(false);
		 AppController.getInstance().addToRequestQueue(obj);		
	}
	
	/**
	 * Static, so the last press time carries over to new instances in the same process. It starts
	 * at 0, so the first press never exits.
	 */
	private static long back_pressed;
		
	@Override
	public void onBackPressed() {
		MyFunctions.setSharedPrefs(this,"isTextIntentPassed",0);
    	MyFunctions.setSharedPrefs(this,"textIntentData",""); 
    	MyFunctions.setSharedPrefs(this,"isImageIntentPassed",0);
    	MyFunctions.setSharedPrefs(this,"ImageIntentData",""); 
		
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
	        // Example: a press at 10000 ms after one at 9000 ms gives 9000 + 2000 > 10000, so the
	        // activity closes. A gap of exactly 2000 ms gives 11000 > 11000, which is false, so
	        // only the hint shows.
	        if (back_pressed + 2000 > System.currentTimeMillis()) 
	            super.onBackPressed();
	        else {
	        	MyFunctions.croutonInfo(this,"Press BACK once again to exit!");
	        }
	        // Updated on every press with an empty back stack, so each hint restarts the
	        // two-second window.
	        back_pressed = System.currentTimeMillis();
	    }
	    else super.onBackPressed();           
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == android.R.id.home) {
	        // The home button goes through the same back handling, including clearing shared
	        // content and the double-press check.
	        onBackPressed();
	    }

	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
