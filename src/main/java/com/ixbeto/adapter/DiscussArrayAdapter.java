/*
 * Renders chat rows for a Conversation screen from its own list of OneComment items, which backs
 * getCount, getItem and every click handler. getView inflates or reuses a row, fills in the text
 * and the formatted timestamp, styles the bubble by the left flag, and shows a server image only
 * when photo_url holds a real value. Tapping the image opens ShowImage with that URL. Tapping the
 * delete icon asks for confirmation and then passes the comment id and position to the owning
 * Conversation's deleteIndividualMsg.
 */
package com.ixbeto.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixbeto.data.OneComment;
import com.ixbeto.global.AppController;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.main.Conversation;
import com.ixbeto.main.ShowImage;
import com.ixbeto.songster.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RtlHardcoded") public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {

    private TextView message,datetime;
    OneComment coment;
    /**
     * Holds the rows the list actually shows; getCount and getItem read only this list, so the
     * base adapter's own storage plays no part in what is drawn.
     */
    private List<OneComment> chats = new ArrayList<OneComment>();
    private LinearLayout wrapper;
    ImageView ivCompanyPic,ivProfilePic,ivDelete;
    /**
     * Shared image loader from AppController, used for the network image in each row.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NetworkImageView ivImageFromServer;
    Conversation context;

    public DiscussArrayAdapter(Conversation context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context=context;
    }

    public void add(OneComment object) {
        chats.add(object);
        super.add(object);
    }
    
    /**
     * Puts the comment into the displayed list at the given index and shifts later rows down by
     * one; for example, inserting at 0 makes it the first row drawn.
     */
    public void add(int insertBeforePosition,OneComment object) {
        chats.add(insertBeforePosition, object);
        super.add(object);
    }


    public int getCount() {
        return this.chats.size();
    }

    public OneComment getItem(int index) {
        return this.chats.get(index);
    }

	/**
	 * Drops the row from the displayed list and redraws; position must be a valid index into
	 * chats.
	 */
	public void removeComment(int position) {
		this.chats.remove(position);
		notifyDataSetChanged();
		
	}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.single_row_chat, parent, false);
        }
        // Views are looked up again on every call because the row may be a recycled one, and the
        // listeners set below replace any left from the position it showed before.
        wrapper = (LinearLayout) row.findViewById(R.id.wrapper);
    
        coment = getItem(position);
        message = (TextView) row.findViewById(R.id.comment);
        datetime = (TextView) row.findViewById(R.id.tvDateTime);
        ivProfilePic=(ImageView)row.findViewById(R.id.ivProfilePic);
        ivCompanyPic=(ImageView)row.findViewById(R.id.ivCompanyPic);
        ivDelete=(ImageView)row.findViewById(R.id.ivDelete);
        ivImageFromServer=(NetworkImageView)row.findViewById(R.id.ivImageFromServer);
        ivImageFromServer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The URL is read through position when the tap happens, so it comes from whatever
				// item is at that index at that moment.
				context.startActivity(new Intent(context,ShowImage.class).putExtra("imgLoc",chats.get(position).photo_url));
				
			}
		});
        ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	// Only the positive button triggers this call; the id identifies the
				        	// comment and position identifies the row, and what happens next is up
				        	// to Conversation.
				        	context.deleteIndividualMsg(chats.get(position).id,position);
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            //No button clicked
				            break;
				        }
				    }
				};

				new AlertDialog.Builder(context).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
				    .setNegativeButton("No", dialogClickListener).show();
					
				}
		});
        message.setText(coment.comment);
        // The date needs at least 16 characters: 0 to 9 go to the date formatter, 11 to 12 are the
        // hour and 14 to 15 the minute, so a time part "14:05" gives hour 14 and minute 5. Shorter
        // or non-numeric values throw while the row is drawn.
        datetime.setText(MyFunctions.myDateFormatter(coment.date.substring(0, 10))+" "+MyFunctions.convert24Hrsto12Hrs(Integer.parseInt(coment.date.substring(11, 13)),Integer.parseInt(coment.date.substring(14, 16))));
        
        // Left comments get the yellow bubble, the company picture and left gravity; all others
        // get green, the profile picture and right gravity.
        wrapper.setBackgroundResource(coment.left ? R.drawable.bubble_yellow : R.drawable.bubble_green);
        if(coment.left){
        	ivProfilePic.setVisibility(View.GONE);
        	ivCompanyPic.setVisibility(View.VISIBLE);
        	ivDelete.setVisibility(View.VISIBLE);

        }else{
        	ivCompanyPic.setVisibility(View.GONE);
        	ivProfilePic.setVisibility(View.VISIBLE);
        	ivDelete.setVisibility(View.VISIBLE);

        }
        wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT); 
        
        // An empty string or the text "null" in any case means there is no attachment, and then
        // both the image and the delete icon are hidden, so only rows with an image offer
        // deletion. photo_url itself must not be null here.
        if(coment.photo_url.equals("")||coment.photo_url.equalsIgnoreCase("null")){
        	ivImageFromServer.setVisibility(View.GONE);
        	ivDelete.setVisibility(View.GONE);
        }else{
        	ivImageFromServer.setVisibility(View.VISIBLE);
        	ivImageFromServer.setImageUrl(coment.photo_url, imageLoader);
        }

        return row;
    }

	/**
	 * Decodes the whole byte array into a Bitmap; BitmapFactory returns null when the bytes are
	 * not a decodable image.
	 */
	public Bitmap decodeToBitmap(byte[] decodedByte) {
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

}
