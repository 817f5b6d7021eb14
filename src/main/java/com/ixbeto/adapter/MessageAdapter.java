/*
 * Adapts a caller-supplied list of SingleMessage items for a list view, showing a heading, a short
 * description, the formatted send time and a network thumbnail on each row. The list is held by
 * reference, so changes the caller makes appear once the adapter is notified.
 */
package com.ixbeto.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixbeto.data.SingleMessage;
import com.ixbeto.global.AppController;
import com.ixbeto.global.MyFunctions;
import com.ixbeto.songster.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class MessageAdapter  extends BaseAdapter {
    private Activity activity;
    public int quantity;
   private List<SingleMessage> messageItems;
    SingleMessage m;
   ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public MessageAdapter(Activity activity, List<SingleMessage> messageItems) {
        this.activity = activity;
        this.messageItems = messageItems;
    }

    @Override
    public int getCount() {
        return messageItems.size();
    }

    @Override
    public Object getItem(int location) {
        return messageItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
          // A new row is inflated on every call and any recycled view is ignored, so no state
          // carries over from a previous item.
          LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater
                    .inflate(R.layout.single_row_message, parent, false);
      
        TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
        TextView tvOfferDetails = (TextView)view.findViewById(R.id.tvOfferDetails);
         TextView tvTimeOfSending = (TextView)view.findViewById(R.id.tvTimeOfSending);
         NetworkImageView thumbNail = (NetworkImageView) view
                .findViewById(R.id.thumbnail);
         // The placeholder shows until the thumbnail arrives through the image loader.
         thumbNail.setDefaultImageResId(R.drawable.placeholder);

           MyFunctions.setFontDroidSherif(activity,tvMessage,tvOfferDetails,tvTimeOfSending);

        m = messageItems.get(position);
        tvMessage.setText(m.getMessage_heading());
        tvOfferDetails.setText(m.getMessage_short_description());
         // Uses the same slicing as the chat rows: characters 0 to 9 are the date, 11 to 12 the
         // hour and 14 to 15 the minute, so datetime needs at least 16 characters with digits in
         // those places.
         tvTimeOfSending.setText(MyFunctions.myDateFormatter(m.getDatetime().substring(0, 10))+" "+MyFunctions.convert24Hrsto12Hrs(Integer.parseInt(m.getDatetime().substring(11, 13)),Integer.parseInt(m.getDatetime().substring(14, 16))));
          thumbNail.setImageUrl(m.getThumbnail_url(), imageLoader);

        return view;
    }


   
}
