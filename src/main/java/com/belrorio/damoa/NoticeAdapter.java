/*
 * Binds a list of NoticeItem objects to card views in a RecyclerView, one sv_cardview card per
 * item. Each bind decodes the Base64 subject and content, loads the logo through Glide with
 * caching off, and shows either a start ~ end date range or "마감" depending on where today falls.
 * The detail button opens NotiDetailAtivity for "text" items. For "html" items it opens a browser
 * URL built from the poll number and the member id read from the "pref" preferences. The two
 * ThreadLocal formats parse the dates, and the static dateFormat formats them for display and
 * comparison.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.NotiDetailAtivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The caller's list is held by reference, so changes the caller makes to it appear once the
     * adapter is notified.
     */
    ArrayList<NoticeItem> notices;
    SharedPreferences preferences;



    public NoticeAdapter(Context context, ArrayList<NoticeItem> notices) {
        this.context = context;
        this.notices = notices;

        // The preferences are opened once here and read again on every html click for the member
        // id.
        preferences = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast to NoticeViewHolder holds because onCreateViewHolder builds no other holder
        // type.
        final NoticeItem item = notices.get(position);
        Date today_date = new Date();
        // Subject and content arrive Base64-encoded. Decode flag 0 is Base64.DEFAULT, and the
        // decoded bytes become text in the platform default charset. Only the checked exception
        // from getBytes("UTF-8") is caught here.
        try {

            ((NoticeViewHolder)holder).subject.setText(new String(Base64.decode(item.getSubject().getBytes("UTF-8"), 0)));
            ((NoticeViewHolder)holder).content.setText(new String(Base64.decode(item.getContent().getBytes("UTF-8"), 0)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ((NoticeViewHolder)holder).schoolName.setText(item.getSchool_name());

        // With the memory cache skipped and the disk cache off, the logo is fetched again on each
        // bind; a failed load shows profile_back_96.
        Glide.with(context)
                .load(item.cr_logo)
                .apply(new RequestOptions()
                        .signature(new ObjectKey("signature string"))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.profile_back_96))
                .fitCenter()
                .centerCrop()
                .into(((NoticeViewHolder)holder).logo);

        // A card without a start date is always shown as closed ("마감").
        if(item.getPo_date() == null) {
            ((NoticeViewHolder) holder).date.setText("마감");
        }
        else {
            try {
                //마감일 + 현재 날짜
                Date startDate = parseStartDateStr(item.getPo_date());
                // The end date is parsed without a time, so it is compared by calendar day; a card
                // stays open through the whole of its end day.
                Date end_date = parseEndDateStr(item.getEnd_date());
                // Today, start and end are all rendered as yyyy-MM-dd. With fixed-width,
                // zero-padded fields these strings sort the same way as the days they name, so
                // compareTo below works as a day comparison.
                String today = dateFormat.format(today_date);

                String date1 = dateFormat.format(startDate);
                String date2 = dateFormat.format(end_date) ;

                // The card is open only when the start instant is not after now and the end day
                // string sorts at or above today's. The start check uses the full time, so a card
                // starting later today still shows "마감" until that moment.
                if(startDate.getTime() <= today_date.getTime() && date2.compareTo(today) >= 0)
                    ((NoticeViewHolder)holder).date.setText(date1 + " ~ " +  date2);
                else
                    ((NoticeViewHolder)holder).date.setText("마감");
            } catch (ParseException e) {
                // On a parse failure the date view is not updated, so it keeps whatever text the
                // recycled view last held.
                e.printStackTrace();
            }
        }



        ((NoticeViewHolder)holder).detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;
                // Only the "text" and "html" content types open anything. For text, the whole item
                // travels as the "detail" extra.
                if(item.getContent_type().equals("text") ) {
                    i = new Intent(context, NotiDetailAtivity.class);
                    i.putExtra("detail", item);
                }else if(item.getContent_type().equals("html") ) {
                    // The member id comes from the stored PROPERTY_ID, or an empty string if none
                    // is saved, and po_index is always 1.
                    i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(new StringBuilder()
                                    .append("https://card.example/card/_sv.php?poll_num=")
                                    .append(item.getPoll_num()).append("&mb_id=")
                                    .append(preferences.getString(AppConstants.PROPERTY_ID,""))
                                    .append("&po_index=1").toString()));
                } else {
                    // Returning here skips startActivity, which is what lets i stay unassigned on
                    // this path.
                    return;
                }

                context.startActivity(i);
            }
        });
    }

    /**
     * Parses with the date-only pattern. DateFormat.parse may stop before the end of the text, so
     * a yyyy-MM-dd HH:mm:ss string also parses here with its time dropped. A string that does not
     * start with yyyy-MM-dd throws ParseException.
     */
    public Date parseEndDateStr(String dateStr) throws ParseException {

        return onlyDataSdf.get().parse(dateStr);
    }

    /**
     * Parses with the full date-time pattern, so a date-only string throws ParseException here.
     */
    public Date parseStartDateStr(String dateStr) throws ParseException {

        return sdf.get().parse(dateStr);
    }


    /**
     * Each thread gets its own SimpleDateFormat, created by initialValue on that thread's first
     * get. The overridden get, remove and set only delegate to ThreadLocal.
     */
    private ThreadLocal<DateFormat> sdf = new ThreadLocal<DateFormat>() {
        public DateFormat get() {
            return super.get();
        }

        protected DateFormat initialValue() {

            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        public void remove() {
            super.remove();
        }

        public void set(DateFormat dateFormat) {
            super.set(dateFormat);
        }
    };

    private ThreadLocal<DateFormat> onlyDataSdf = new ThreadLocal<DateFormat>() {
        public DateFormat get() {
            return super.get();
        }

        protected DateFormat initialValue() {

            return new SimpleDateFormat("yyyy-MM-dd");
        }

        public void remove() {
            super.remove();
        }

        public void set(DateFormat dateFormat) {
            super.set(dateFormat);
        }
    };

    /**
     * One static formatter is shared by every adapter instance; this class uses it only to format,
     * never to parse.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still gives the card's root its layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.sv_cardview, parent, false);

        return new NoticeViewHolder(view);
    }

    /**
     * The holder looks up each child view once, so later binds reuse the references instead of
     * searching the view tree.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        TextView schoolName;
        TextView subject;
        TextView content;
        TextView date;
        Button detailButton;
        CircleImageView logo;


        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);

            schoolName = itemView.findViewById(R.id.tv_schoolname);
            subject = itemView.findViewById(R.id.tv_subject);
            logo = itemView.findViewById(R.id.iv_schoollogo);
            content = itemView.findViewById(R.id.tv_content);
            date = itemView.findViewById(R.id.tv_date);
            detailButton = itemView.findViewById(R.id.btn_sv);

        }
    }
}
