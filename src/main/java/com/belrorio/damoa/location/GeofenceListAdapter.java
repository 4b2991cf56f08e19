/*
 * Shows ChildGeofence entries through an ArrayAdapter, one row per place name, and opens
 * GeofenceModiActivity for the tapped geofence. getView inflates list_geofence only when no view
 * is offered for reuse. It caches the row's two child views in a GeofenceViewHolder kept as the
 * view's tag, so later calls only rebind the text and the click handling.
 */
package com.belrorio.damoa.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.model.ChildGeofence;

import java.util.ArrayList;

public class GeofenceListAdapter extends ArrayAdapter<ChildGeofence> {

    private ArrayList<ChildGeofence> items;
    private Context context;

    /**
     * The context must be an Activity, because row clicks cast it to start the edit screen for a
     * result.
     */
    GeofenceListAdapter(Context ctx, int row, ArrayList<ChildGeofence> items) {
        super(ctx, row, items);

        this.context = ctx;
        this.items = items;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ChildGeofence item = items.get(position);

        // Set up the ViewHolder.
        GeofenceViewHolder holder;

        // Check to see if we can reuse convertView
        if (v == null) {
            v = View.inflate(context, R.layout.list_geofence, null);

            holder = new GeofenceViewHolder();
            holder.nameText = (TextView) v.findViewById(R.id.text_place_name);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.item_geofence);

            v.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so no findViewById is
            // repeated.
            holder = (GeofenceViewHolder) v.getTag();
        }

        if (item != null) {

            holder.nameText.setText(item.getPlaceName());

            // A new listener is set on every bind so the click refers to this position's item, not
            // the one a recycled view showed before.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 지오펜스 수정 화면 열기
                    Intent i = new Intent(context, GeofenceModiActivity.class);
                    // The geofence travels whole as an extra, so ChildGeofence must be Parcelable
                    // or Serializable; request code 1 identifies the reply in the activity's
                    // onActivityResult.
                    i.putExtra("geofence", item);
                    ((Activity) context).startActivityForResult(i, 1);
                }
            });
        }

        return v;
    }

    public class GeofenceViewHolder {
        private LinearLayout itemLayout;
        private TextView nameText;
    }


}
