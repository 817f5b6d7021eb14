/*
 * Static helpers that the screens share: the app's shared preferences, input checks, date and time
 * formatting, messages to the user, the action bar colour, the network state, Volley's cache and
 * the push registration.
 */
package com.ixbeto.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixbeto.songster.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFunctions {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getSharedPrefs(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getSharedPrefs(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setSharedPrefs(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setSharedPrefs(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean isValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * "2026-06-01" becomes "01 Jun 2026"; a date that does not parse is shown as it is.
	 */
	public static String myDateFormatter(String date) {
		try {
			return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat(
					"yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 0:05 becomes "12:05 AM", 12:30 "12:30 PM" and 18:05 "6:05 PM".
	 */
	public static String convert24Hrsto12Hrs(int hour, int minute) {
		return String.format(Locale.US, "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute,
				hour < 12 ? "AM" : "PM");
	}

	public static void setFontDroidSherif(Activity activity, TextView... views) {
		for (TextView view : views)
			view.setTypeface(Typeface.SERIF);
	}

	public static void toastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void croutonAlert(Activity activity, String msg) {
		Crouton.makeText(activity, msg, Style.ALERT).show();
	}

	public static void croutonConfirm(Activity activity, String msg) {
		Crouton.makeText(activity, msg, Style.CONFIRM).show();
	}

	public static void croutonInfo(Activity activity, String msg) {
		Crouton.makeText(activity, msg, Style.INFO).show();
	}

	public static void changeActionBarColor(ActionBarActivity activity) {
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(activity.getResources().getColor(R.color.action_bar_color)));
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The cached reply of a POST to base_url + page, or null. Volley keys its cache by method and
	 * URL.
	 */
	public static Cache.Entry chechVolleyCacheByUrl(Context context, String page) {
		return AppController.getInstance().getRequestQueue().getCache()
				.get(Request.Method.POST + ":" + context.getString(R.string.base_url) + page);
	}

	/**
	 * The cached reply of a POST to base_url + page as JSON; null when there is none or it does
	 * not parse.
	 */
	public static JSONObject getVolleyCacheEntryByUrl(Context context, String page) {
		Cache.Entry entry = chechVolleyCacheByUrl(context, page);
		try {
			return entry == null ? null : new JSONObject(new String(entry.data, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean checkPlayServices(Activity activity) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	/**
	 * The stored push registration id, or "" when there is none or it was stored by another
	 * version of the app, which must register again.
	 */
	public static String getRegistrationId(Context context) {
		if (getSharedPrefs(context, "appVersion", Integer.MIN_VALUE) != getAppVersion(context))
			return "";
		return getSharedPrefs(context, "registration_id", "");
	}

	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void sop(String msg) {
		System.out.println(msg);
	}
}
