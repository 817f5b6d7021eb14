/*
 * The fragment loads product rows by posting to user_list_all_products.php with no form fields. It
 * builds a fresh MessageAdapter from the reply's parameters array. onCreateView wires the swipe
 * layout and then calls onRefresh itself, so the first load shows the same spinner as a pull. Both
 * listeners clear the spinner, so it stops after a good reply, a rejected reply or a network
 * error.
 */
package com.ixbeto.maintabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixbeto.adapter.MessageAdapter;
import com.ixbeto.data.SingleMessage;
import com.ixbeto.global.AppController;
import com.ixbeto.global.CustomJsonObjRequest;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.songster.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Products tab: the company's items from the back end, one MessageAdapter row each. Pull to
 * refresh fetches them again.
 */
public class ListProducts extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	ListView lvProducts;
	SwipeRefreshLayout swipeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_products, container, false);
		lvProducts = (ListView) v.findViewById(R.id.lvProducts);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		// Called here so the first load happens without a pull; swipeLayout must be set before
		// this, since onRefresh uses it.
		onRefresh();
		return v;
	}

	@Override
	public void onRefresh() {
		// A pull shows the spinner by itself, but the first call from onCreateView needs it turned
		// on here.
		swipeLayout.setRefreshing(true);
		// A null params map makes CustomJsonObjRequest send no form fields. Caching is not
		// switched off, as it is in Conversation, so Volley's usual cache rules apply to this
		// reply.
		CustomJsonObjRequest obj = new CustomJsonObjRequest(
				Request.Method.POST,
				getResources().getString(R.string.base_url)+"user_list_all_products.php",
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						// setDataToListView handles both a good reply and a rejected one, so the
						// spinner is cleared after either.
						setDataToListView(json);
						swipeLayout.setRefreshing(false);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("volley", "Error: " + error.getMessage());
						MyFunctions.croutonAlert(getActivity(), "Could't Contact the Sever");
						swipeLayout.setRefreshing(false);
					}
				}
		);

		AppController.getInstance().addToRequestQueue(obj);
	}

	/**
	 * Expects {success, message, parameters:[{message_id, message_heading, thumbnail_url,
	 * message_short_description, datetime}]}.
	 */
	private void setDataToListView(JSONObject json) {
		try {
			// When success is false, the back end's message is shown and the current list is left
			// as it is.
			if (json.getBoolean("success")) {
				JSONArray opParams = json.getJSONArray("parameters");
				// A new list and adapter are built on each load, so a refresh replaces the rows
				// instead of adding to them. An empty parameters array gives an empty list.
				ArrayList<SingleMessage> products = new ArrayList<SingleMessage>();
				for (int ctr = 0; ctr < opParams.length(); ctr++) {
					JSONObject obj = opParams.getJSONObject(ctr);
					products.add(new SingleMessage(obj.getString("message_id"),
							obj.getString("message_heading"), obj.getString("thumbnail_url"),
							obj.getString("message_short_description"), obj.getString("datetime")));
				}
				lvProducts.setAdapter(new MessageAdapter(getActivity(), products));
			} else {
				MyFunctions.croutonAlert(getActivity(), json.getString("message"));
			}
		} catch (JSONException e) {
			// If any item lacks a key, the whole batch is dropped, no adapter is set, and the
			// earlier rows stay.
			MyFunctions.croutonAlert(getActivity(), "Bad Response From Server");
			e.printStackTrace();
		}
	}
}
