/*
 * Fragment that shows departments in a swipe-to-refresh list and opens a conversation for the
 * tapped one. Once the activity is created, it fetches the list from the server when a network is
 * available, and otherwise reads Volley's cached response for the same endpoint. A failed request
 * also falls back to that cache. Both paths go through setDataToListView, which rebuilds parallel
 * id and name lists. A tap stores the matching id in shared preferences before starting
 * Conversation, and pulling to refresh repeats the server fetch.
 */
package com.ixbeto.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.ixbeto.adapter.DepartmentsAdapter;
import com.ixbeto.global.AppController;
import com.ixbeto.global.CustomJsonObjRequest;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.main.Conversation;
import com.ixbeto.songster.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDepartments extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Filled by ButterKnife.inject in onCreateView and null until then, so the loaders must run
	 * after onCreateView.
	 */
	@InjectView(R.id.lvDepartments) ListView lvDepartments;
	@InjectView(R.id.swipe_container) SwipeRefreshLayout swipeLayout;
	/**
	 * Parallel lists: index i of deptId is the id for the name shown at row i, so both are filled
	 * in the same order.
	 */
	ArrayList<String> deptId,deptNames;
	
	public ListDepartments() {}
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_departments, container, false);
		// Injecting here fills the view fields before onActivityCreated uses swipeLayout.
		ButterKnife.inject(this,v);
		
		return v;
    }
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(MyFunctions.isNetworkAvailable(getActivity())){
			loadDepartmentsFromServer();
		}else{
			loadDepartmentsFromCache();
		}
		
		swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
	}
	
	private void loadDepartmentsFromCache() {
		// The cache is read only when an entry exists for this endpoint; otherwise the list stays
		// as it is and no message appears.
		if(MyFunctions.chechVolleyCacheByUrl(getActivity(), "user_list_all_departments.php")!= null){
			try{
				JSONObject entry = MyFunctions.getVolleyCacheEntryByUrl(getActivity(), "user_list_all_departments.php");
				setDataToListView(entry);
			}catch(NullPointerException e){
				MyFunctions.toastShort(getActivity(), "No Data in Cache");
			}
		}
	}

	private void loadDepartmentsFromServer() {
		
		// The spinner shows during the request, and both the response and the error callback turn
		// it off.
		swipeLayout.setRefreshing(true);
		CustomJsonObjRequest  obj = new CustomJsonObjRequest(
				Request.Method.POST, 
      			getResources().getString(R.string.base_url)+"user_list_all_departments.php", 
      			null,
    		    new Response.Listener<JSONObject>() {
    		        @Override
    		        public void onResponse(JSONObject json) {
    		        	setDataToListView(json);
    		        	swipeLayout.setRefreshing(false);
    		        }

    		    },
    		    new Response.ErrorListener() {
    		        @Override
    		        public void onErrorResponse(VolleyError error) {
    		            VolleyLog.d("volley", "Error: " + error.getMessage());
    		            MyFunctions.croutonAlert(getActivity(), "Could't Contact the Sever");
    		            // After a failed request, whatever the cache holds for the same endpoint
    		            // is shown, so an offline user still sees the last list.
    		            loadDepartmentsFromCache();
    		            swipeLayout.setRefreshing(false);
    		        }
    		    }
		);
		
		 AppController.getInstance().addToRequestQueue(obj);		
	}

	private void setDataToListView(JSONObject json) {
		
		try {
			boolean success = json.getBoolean("success");
			String msg = json.getString("message");
			
			// When success is false, the server's message is shown and the current adapter is left
			// in place.
			if(success){
				JSONArray opParams = json.getJSONArray("parameters");
				// Fresh lists replace the old ones on each load, so rows never pile up across
				// refreshes.
				deptNames = new ArrayList<String>();
				deptId = new ArrayList<String>();
				
				for(int ctr=0;ctr<opParams.length();ctr++){
					JSONObject obj = opParams.getJSONObject(ctr);
					deptId.add(obj.getString("dept_id"));
					deptNames.add(obj.getString("dept_name"));
				}
				
				
				lvDepartments.setAdapter(new DepartmentsAdapter(getActivity(), deptNames));
				lvDepartments.setOnItemClickListener(this);
			}else{
				MyFunctions.croutonAlert(getActivity(), msg);
			}
		} catch (JSONException e) {
			MyFunctions.croutonAlert(getActivity(), "Bad Response From Server");
			e.printStackTrace();
		}catch(NullPointerException e){
			MyFunctions.toastShort(getActivity(), "No Data in Cache");
			e.printStackTrace();
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// pos indexes deptId directly because the adapter was built from deptNames in the same
		// order.
		MyFunctions.setSharedPrefs(getActivity(), "selectedDeptId", deptId.get(pos));
		startActivity(new Intent(getActivity(), Conversation.class));
	}

	@Override
	public void onRefresh() {
		if(MyFunctions.isNetworkAvailable(getActivity())){
			loadDepartmentsFromServer();
		}else{
			// Without a network the spinner is simply stopped and the current list stays.
			swipeLayout.setRefreshing(false);
		}
	}

	
}
