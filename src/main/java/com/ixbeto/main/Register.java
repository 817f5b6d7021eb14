/*
 * Registration screen: validates name, email and phone, then posts them with a welcome message to
 * the server's add_new_member.php endpoint. On success it stores the returned member id in shared
 * preferences and moves to MainTabs. onCreate checks that stored member_id to skip registration
 * entirely. The swipe layout serves only as a busy indicator during the request.
 */
package com.ixbeto.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixbeto.global.AppController;
import com.ixbeto.global.CustomJsonObjRequest;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.maintabs.MainTabs;
import com.ixbeto.songster.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends ActionBarActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout swipeLayout;
	@InjectView(R.id.etEmail)
	EditText etEmail;
	@InjectView(R.id.etName)
	EditText etName;
	@InjectView(R.id.etPhone)
	EditText etPhone;
	@InjectView(R.id.btRegister)
	Button btRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ButterKnife.inject(this);
		// Any stored id other than "0" means the user is already registered. finish() does not
		// return, so the rest of onCreate still runs before the activity closes.
		if (!MyFunctions.getSharedPrefs(this, "member_id", "0").equals("0")) {
			startActivity(new Intent(this, MainTabs.class));
			finish();
		}
		MyFunctions.changeActionBarColor(this);
		btRegister.setOnClickListener(this);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btRegister:
			checkCredentials();
			break;
		default:
			break;
		}

	}

	private void checkCredentials() {
		// The spinner turns on first and is turned off on every path: validation failure, a server
		// response, or a network error.
		swipeLayout.setRefreshing(true);
		if (validateFields()) {
		
			String name = etName.getText().toString();
			String email = etEmail.getText().toString();
			String phone = etPhone.getText().toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			params.put("email", email);
			params.put("phone", phone);
			params.put("welcomeMsg", getResources().getString(R.string.welcomeMsg));
			CustomJsonObjRequest obj = new CustomJsonObjRequest(
					Request.Method.POST, getResources()
							.getString(R.string.base_url)
							+ "add_new_member.php", params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							// parseJson catches its own JSON errors, so the spinner is cleared
							// after it even when the reply is malformed.
							parseJson(json);
							swipeLayout.setRefreshing(false);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							swipeLayout.setRefreshing(false);
							VolleyLog.d("volley", "Error: " + error.getMessage());
							MyFunctions
									.croutonAlert(Register.this, "Could't Contact the Sever");

						}
					});

			// Add JsonObject Request to Request Queue
			AppController.getInstance().addToRequestQueue(obj);

		} else
			swipeLayout.setRefreshing(false);
	}

	private void parseJson(JSONObject response) {
		boolean suc;
		try {
			// The reply must carry success and message; a missing key throws JSONException, which
			// is shown as a bad response, and the user stays on this screen.
			suc = response.getBoolean("success");

			String msg = response.getString("message");
			if (suc) {
				// The parameters value becomes member_id, the key onCreate uses to detect a
				// registered user.
				MyFunctions.setSharedPrefs(this, "member_id", response
						.getString("parameters"));
				startActivity(new Intent(this, MainTabs.class));
				finish();

			} else {
				MyFunctions.croutonAlert(this, msg);
			}
		} catch (JSONException e) {
			MyFunctions.croutonAlert(this, "Bad Response From Server");
			e.printStackTrace();
		}

	}

	/**
	 * Checks stop at the first failing field, in this order: name, email presence, email format,
	 * phone presence, phone length. Errors on fields that already passed are cleared. Phone length
	 * is counted in characters and must be 10 to 13 inclusive, so 10 passes while 9 or 14 fail.
	 */
	private boolean validateFields() {
		if (etName.getText().toString().equals(""))
			etName.setError("Name cannot be empty");
		else {
			etName.setError(null);
			if (etEmail.getText().toString().equals(""))
				etEmail.setError("Email cannot be empty");
			else {
				etEmail.setError(null);
				if (!MyFunctions.isValidEmailAddress(etEmail.getText().toString())) {
					etEmail.setError("Invalid Email");

				} else {
					etEmail.setError(null);
					if (etPhone.getText().toString().equals(""))
						etPhone.setError("Phone cannot be empty");
					else {
						etPhone.setError(null);
						if (etPhone.getText().toString().length() >= 10
								&& etPhone.getText().toString().length() <= 13) {
							etPhone.setError(null);
						
							return true;
						} else {
							etPhone.setError("Invalid Phone Number");
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {

	}

}
