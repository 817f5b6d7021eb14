/*
 * Full-screen image viewer: reads the image location from the imgLoc extra, downloads and decodes
 * it on a background thread, and puts the bitmap into a TouchImageView while a progress bar shows.
 * The result passes between threads through the shared bmp field, which doInBackground writes and
 * onPostExecute reads.
 */
package com.ixbeto.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ixbeto.global.MyFunctions;
import com.ixbeto.global.TouchImageView;
import com.ixbeto.songster.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ShowImage extends ActionBarActivity {
	TouchImageView view;
	String imgLoc;
ProgressBar loading;
URL  url;
Bitmap bmp  = null;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.full_screen_image);
    loading = (ProgressBar) findViewById(R.id.loading);

    imgLoc = getIntent().getStringExtra("imgLoc");
    view=(TouchImageView)findViewById(R.id.image);
    MyFunctions.changeActionBarColor(ShowImage.this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    new LoadImage().execute();
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    switch (item.getItemId()) {

        case android.R.id.home:
        	 // The action-bar home button behaves like the back button.
        	 onBackPressed();
            break;
    }
    return super.onOptionsItemSelected(item);
}
/**
 * All three type parameters are String, but no arguments are passed and the result is always null;
 * only the bmp field carries the outcome.
 */
class LoadImage extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Show the progress indicator before starting the download
        loading.setVisibility(View.VISIBLE);
    }
    @Override
    protected String doInBackground(String... args) {
        URL url = null;
        try {
        	url = new URL(imgLoc);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } 


       // A malformed URL or an IOException is logged, and an undecodable stream makes decodeStream
       // return null; either way bmp stays null and onPostExecute hands that to the view.
       bmp = null;
       try {
        InputStream in = url.openConnection().getInputStream();
        bmp = BitmapFactory.decodeStream(in);
        in.close();
       } catch (IOException e) {
            e.printStackTrace();
       }
          
        return null;
    }
    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
       
            // Runs on the main thread after the download, which is why the progress bar is hidden
            // and the view updated here.
            loading.setVisibility(View.GONE); 
            view.setImageBitmap(bmp); 
            
    }
  }

}
