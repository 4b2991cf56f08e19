/*
 * Binds NoticeItem records to schedule rows, showing the writer, a Base64-decoded subject, and the
 * registration date as month and day. The date text is colored by weekday. convert fills one row
 * through the given holder, using the shared dateFormat to read the registration date. print is a
 * separate helper that returns a weekday index for a day in the current month.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleAdapter extends BaseItemAdapter<NoticeItem,BaseViewHolder> {
    /**
     * SimpleDateFormat keeps parse state in the instance, so this shared parser should be used
     * from one thread only.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public ScheduleAdapter(Context context) {
        super(R.layout.item_sche_view, null);

    }
    @Override
    protected void convert( BaseViewHolder helper , final NoticeItem item){
        helper.addOnClickListener(R.id.sche_layout);
        ( (ImageView) helper.getConvertView().findViewById(R.id.cal_image) ).setColorFilter(0xffffcc00);
        helper.getConvertView().findViewById(R.id.thrashview).setBackgroundColor(0xff007aff);

        helper.setText(R.id.sche_scname, item.getWriter());
        try {
            // The subject is stored Base64-encoded. Malformed input throws, is caught below, and
            // leaves sche_contents unset.
            byte[] decodeValue = Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT);
            // Bytes are read with the platform default charset, then every backslash is removed.
            String subject = new String(decodeValue).replace("\\", "");
            helper.setText(R.id.sche_contents,subject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("Sche",item.getRegDate());
        Date date = null;
        try {
            // Parsing needs only a yyyy-MM-dd prefix, so trailing text is ignored. A non-matching
            // value clears the date text and returns before coloring.
            date = dateFormat.parse(item.getRegDate());
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.date_txt, "");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int date_tmp = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so t runs 0 to 6; for example, Saturday
        // gives 7 - 1 = 6.
        int t = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if(t==6)
            helper.setTextColor(R.id.date_txt,Color.BLUE);
        else if(t==0)
            helper.setTextColor(R.id.date_txt,Color.RED);
        else
            helper.setTextColor(R.id.date_txt,Color.BLACK);

        // Calendar.MONTH is zero-based, so January (0) is shown as 1.
        helper.setText(R.id.date_txt,(month+1)+"월 "+date_tmp+"일");
    }
    // Day of week (0 = Sunday) of the given day in the current month
    public int print(int day){
        // Year and month come from the current time. The lenient Calendar rolls an out-of-range
        // day over, so day 0 gives the previous month's last day.
        Calendar calendar = Calendar.getInstance();
        int mon = calendar.get(Calendar.MONTH);
        calendar.set(calendar.get(Calendar.YEAR), mon, day);
        return (calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
