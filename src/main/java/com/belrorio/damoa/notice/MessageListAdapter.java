/*
 * Binds MessageItem rows into a list layout. For each row, convert registers the tappable child
 * views, strips image tags from the HTML body, formats the date and the weekday, and turns the
 * type code into a localized label. It then loads the school logo and the message image through
 * one shared image loader and draws the like, scrap and share counters with their on or off icons
 * and colors. The scrap child-click listener later changes these same item fields when a row is
 * tapped.
 */
package com.belrorio.damoa.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;
import com.belrorio.damoa.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;

import androidx.core.content.ContextCompat;

public class MessageListAdapter extends BaseItemAdapter<MessageItem, BaseViewHolder> {

    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public MessageListAdapter(Context context) {
        super(R.layout.item_sms_list, null);
        this.context=context;

        imageLoader = ImageLoader.getInstance();
        // One options object is shared by every row: images are cached in memory and on disk,
        // scaled down by powers of two and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Counts overlapping matches, because each new search starts one character past the last hit;
     * for example "aaa" with the needle "aa" gives 2.
     */
    public static int countOccurrences(String haystack, String needle){
        int count = 0;
        for (int i=haystack.indexOf(needle, 0); i!=-1; i=haystack.indexOf(needle, i+1)){
            count++;
        }
        return count;

    }

    @Override
    protected void convert(BaseViewHolder helper, MessageItem item) {
        // Registers these six views as child click targets, so a tap on any of them reaches the
        // adapter's child-click listener along with the row position.
        helper.addOnClickListener(R.id.image_school_logo)
                .addOnClickListener(R.id.sms_schoolname)
                .addOnClickListener(R.id.sms_contents)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.layout_scrap)
                .addOnClickListener(R.id.layout_share);


        String type=item.getType();
        String subject= item.getSubject();

        String txt_message = item.getContent();
        // A body such as "a<img src=x>b<img src=y>" counts 2 here; the loop below then removes
        // both tags and leaves "ab".
        int imgcnt = countOccurrences(txt_message,"<img");

        // strip every <img ...> tag from the message body
        if (imgcnt >0){

            // Each pass cuts the first remaining tag, from "<img" through the next ">". The number
            // of passes is at most the count taken above.
            for (int i=0; i<imgcnt; i++){
                int start = txt_message.indexOf("<img");
                // Stops early when a tag has no closing ">", which leaves the rest of the text as
                // it is.
                if (start < 0) break;
                int end = txt_message.indexOf(">",start);
                if (end < 0) break;

                Log.e("asasvsa",txt_message.replace(txt_message.substring(start,end+1),""));

                // replace removes every copy of this exact tag text, so identical tags disappear
                // in one pass; later passes then find nothing and break.
                txt_message = txt_message.replace(txt_message.substring(start,end+1),"");
            }

        }


        // Despite its name, this holds the image address used for sms_image below, not the body.
        String content= item.getParseImage();

        String datetime = item.getDatetime();
        String schoolname = item.getSchoolname();


        String logo_url="https://sms.pen.go.kr/files/school_logo/";
        logo_url+= item.getSchoolcode();

        int like_num=item.getLikeNum();
        int scrap_num=item.getScrapNum();
        int share_num=item.getShareNum();
        int like= item.getLike();
        int scrap= item.getScrap();


        String date_str="";
        String weekdate_str="";
        // If parsing throws, both strings stay empty and the date views show nothing, while the
        // row still binds.
        try {
            SimpleDateFormat format = AppUtils.parseDate(datetime);
            date_str = AppUtils.getDateString(datetime,format);
            weekdate_str = AppUtils.getWeekDay(datetime,format);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Type codes are compared case-insensitively; any code not listed here, including an empty
        // one, gets the generic message label.
        if(type.equalsIgnoreCase("SCHOOL_OUT")){
            type=context.getString(R.string.school_common_out);
        }else if(type.equalsIgnoreCase("SCHOOL_BILL")){
            type=context.getString(R.string.school_common_pay);
        }else if(type.equalsIgnoreCase("SCHOOL_POINT")){
            type=context.getString(R.string.school_common_reward);
        }else if(type.equalsIgnoreCase("CC")){
            type=context.getString(R.string.center_personal_message);
        }else if(type.equalsIgnoreCase("SC")){
            type=context.getString(R.string.school_class_message);
        }else if(type.equalsIgnoreCase("SM")){
            type=context.getString(R.string.school_message);
        }else if(type.equalsIgnoreCase("SV")){
            type=context.getString(R.string.school_common_poll);
        }else{
            type=context.getString(R.string.school_common_sms);
        }



        helper.setText(R.id.sms_type, type);
        helper.setText(R.id.sms_schoolname, schoolname);
        helper.setText(R.id.sms_date, date_str);
        helper.setText(R.id.sms_dateofweek, weekdate_str);
        helper.setText(R.id.txt_subject, subject);

        helper.setText(R.id.txt_message, AppUtils.fromHtml(txt_message));

        ImageView img_school_logo = helper.getConvertView().findViewById(R.id.image_school_logo);
        if(logo_url ==null || logo_url.isEmpty() || logo_url.equalsIgnoreCase("null")){
            img_school_logo.setImageResource(R.drawable.school_logo_70);
        }else {
            imageLoader.displayImage(logo_url, img_school_logo, displayOptions, null);
        }

        ImageView smsImg = helper.getConvertView().findViewById(R.id.sms_image);
        // Recycled rows may still hold an earlier row's state, so both branches set the
        // visibility; GONE also removes the blank space.
        if(content ==null || content.isEmpty()){
            smsImg.setVisibility(View.GONE);
        }else {
            smsImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage(content, smsImg, displayOptions, null);
        }

        String txtlike;
        // A count of 5 shows the like label followed directly by 5; a count of zero or less shows
        // the label alone.
        if(like_num>0){
            txtlike= context.getString(R.string.like) + like_num;
        }else{
            txtlike= context.getString(R.string.like);
        }
        helper.setText(R.id.txtlike,txtlike);

        int like_resid;
        // Color and icon are set in both branches, so a recycled row never keeps the look of the
        // previous item.
        if(like == 1){
            helper.setTextColor(R.id.txtlike,ContextCompat.getColor(context,R.color.color_dark_green));
            like_resid=R.drawable.icon_like_on;
        }else{
            helper.setTextColor(R.id.txtlike,ContextCompat.getColor(context,R.color.color_dark_gray));
            like_resid=R.drawable.icon_like;
        }

        helper.setImageResource(R.id.imgLike,like_resid);




        String txtscrap;
        if(scrap_num>0){
            txtscrap= context.getString(R.string.scrap) + scrap_num;
        }else{
            txtscrap= context.getString(R.string.scrap);
        }
        helper.setText(R.id.txtscrap,txtscrap);


        int scrap_resid;
        if(scrap == 1){
            helper.setTextColor(R.id.txtscrap,ContextCompat.getColor(context,R.color.color_dark_green));
            scrap_resid=R.drawable.icon_scrap_on;
        }else{
            helper.setTextColor(R.id.txtscrap,ContextCompat.getColor(context,R.color.color_dark_gray));
            scrap_resid=R.drawable.icon_scrap;
        }

        helper.setImageResource(R.id.imgScrap,scrap_resid);

        String txtshare;
        // Share has a counter but no on or off state, so its label color and icon are never
        // changed.
        if(share_num>0){
            txtshare= context.getString(R.string.share) + share_num;
        }else{
            txtshare= context.getString(R.string.share);
        }
        helper.setText(R.id.txtshare,txtshare);




    }
}
