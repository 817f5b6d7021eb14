/*
 * The member's chat with the department stored as selectedDeptId: the company's messages on the
 * left, the member's on the right. The member sends text, or a picture from the gallery, which goes
 * up base64-encoded. Text or a picture shared to MainTabs is sent here once, then cleared. Every
 * change on the back end reloads the whole chat.
 */
package com.ixbeto.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixbeto.adapter.DiscussArrayAdapter;
import com.ixbeto.data.OneComment;
import com.ixbeto.global.AppController;
import com.ixbeto.global.CustomJsonObjRequest;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.songster.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation extends ActionBarActivity implements View.OnClickListener {

	private static final int PICK_IMAGE = 1;
	ListView lvConversation;
	EditText etMessage;
	DiscussArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		MyFunctions.changeActionBarColor(this);
		lvConversation = (ListView) findViewById(R.id.lvConversation);
		etMessage = (EditText) findViewById(R.id.etMessage);
		findViewById(R.id.btSend).setOnClickListener(this);
		findViewById(R.id.btGallery).setOnClickListener(this);
		loadConversation();

		if (MyFunctions.getSharedPrefs(this, "isTextIntentPassed", 0) == 1) {
			sendMessage(MyFunctions.getSharedPrefs(this, "textIntentData", ""), null);
			MyFunctions.setSharedPrefs(this, "isTextIntentPassed", 0);
			MyFunctions.setSharedPrefs(this, "textIntentData", "");
		}
		if (MyFunctions.getSharedPrefs(this, "isImageIntentPassed", 0) == 1) {
			sendImage(Uri.parse(MyFunctions.getSharedPrefs(this, "ImageIntentData", "")));
			MyFunctions.setSharedPrefs(this, "isImageIntentPassed", 0);
			MyFunctions.setSharedPrefs(this, "ImageIntentData", "");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btGallery) {
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
		} else if (!etMessage.getText().toString().trim().equals("")) {
			sendMessage(etMessage.getText().toString(), null);
			etMessage.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null)
			sendImage(data.getData());
	}

	private void sendImage(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			sendMessage("", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (IOException e) {
			MyFunctions.croutonAlert(this, "Couldn't read the picture");
		}
	}

	/**
	 * Sends a text, or a picture when image holds one, then reloads the chat.
	 */
	private void sendMessage(String message, String image) {
		Map<String, String> params = chatParams();
		params.put("message", message);
		if (image != null)
			params.put("image", image);
		post("user_send_message.php", params, new OnSuccess() {
			@Override
			public void onSuccess(JSONObject json) {
				loadConversation();
			}
		});
	}

	/**
	 * Expects {success, message, parameters:[{id, from_company, message, date, photo_url}]}, where
	 * from_company is "1" for the company's messages.
	 */
	private void loadConversation() {
		post("user_list_conversation.php", chatParams(), new OnSuccess() {
			@Override
			public void onSuccess(JSONObject json) throws JSONException {
				JSONArray opParams = json.getJSONArray("parameters");
				adapter = new DiscussArrayAdapter(Conversation.this, R.layout.single_row_chat);
				for (int ctr = 0; ctr < opParams.length(); ctr++) {
					JSONObject obj = opParams.getJSONObject(ctr);
					adapter.add(new OneComment(obj.getString("id"), obj.getString("from_company")
							.equals("1"), obj.getString("message"), obj.getString("date"), obj
							.getString("photo_url")));
				}
				lvConversation.setAdapter(adapter);
				lvConversation.setSelection(adapter.getCount() - 1);
			}
		});
	}

	/**
	 * Called by DiscussArrayAdapter once the user confirms: the row goes when the back end has
	 * deleted the message.
	 */
	public void deleteIndividualMsg(String id, final int position) {
		Map<String, String> params = chatParams();
		params.put("message_id", id);
		post("user_delete_message.php", params, new OnSuccess() {
			@Override
			public void onSuccess(JSONObject json) {
				adapter.removeComment(position);
			}
		});
	}

	private Map<String, String> chatParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", MyFunctions.getSharedPrefs(this, "member_id", ""));
		params.put("dept_id", MyFunctions.getSharedPrefs(this, "selectedDeptId", ""));
		return params;
	}

	private interface OnSuccess {
		void onSuccess(JSONObject json) throws JSONException;
	}

	/**
	 * Posts params to the page; a reply with success goes to onSuccess, any other reply or an
	 * error is shown to the user. Nothing is cached, so the chat is always the back end's.
	 */
	private void post(String page, Map<String, String> params, final OnSuccess onSuccess) {
		CustomJsonObjRequest obj = new CustomJsonObjRequest(
				Request.Method.POST,
				getResources().getString(R.string.base_url)+page,
				params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							if (json.getBoolean("success"))
								onSuccess.onSuccess(json);
							else
								MyFunctions.croutonAlert(Conversation.this, json.getString("message"));
						} catch (JSONException e) {
							MyFunctions.croutonAlert(Conversation.this, "Bad Response From Server");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("volley", "Error: " + error.getMessage());
						MyFunctions.croutonAlert(Conversation.this, "Could't Contact the Sever");
					}
				}
		);
		obj.setShouldCache(false);
		AppController.getInstance().addToRequestQueue(obj);
	}
}
