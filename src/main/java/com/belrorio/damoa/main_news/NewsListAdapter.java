/*
 * Binds each NewsItem to one item_news_list row. It registers the tappable children,
 * Base64-decodes the subject and body text, formats the date and weekday, and loads the school
 * logo. From the parallel attachment lists it then shows a single image, an image slider or no
 * media. The like and scrap flags switch text colors and icons, counts are appended to the labels,
 * and the attach icon appears only when a file attachment exists. Each step sits in its own try
 * block, so a failure in one section falls back for that section while the rest of the row still
 * binds.
 */
package com.belrorio.damoa.main_news;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.bumptech.glide.Glide;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong.BaseItemAdapter;
import com.belrorio.damoa.sotong.BaseViewHolder;
import com.belrorio.damoa.util.AppUtils;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseItemAdapter<NewsItem, BaseViewHolder> {
    /**
     * Used for Glide loads and for string and color lookups.
     */
    Context context;
    /**
     * Each convert call overwrites this, so it holds the board code of the most recently bound
     * row.
     */
    String boardCode;
    private SimpleExoPlayer player;

    public NewsListAdapter(Context _context) {
        super(R.layout.item_news_list, null);
        context = _context;

        // This is the library's shared instance. It must have been initialized with a
        // configuration elsewhere before any row calls displayImage.
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and downsampled by powers of two. RGB_565 stores
        // 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Each search restarts one character after the previous hit, so overlapping matches count. For
     * example, "aaa" with "aa" finds positions 0 and 1 and returns 2. An empty needle matches at
     * every index up to the length, so "abc" gives 4. A null haystack throws.
     */
    public static int countOccurrences(String haystack, String needle) {
        int count = 0;
        int pos = haystack.indexOf(needle, 0);
        while (pos != -1) {
            count++;
            pos = haystack.indexOf(needle, pos + 1);
        }
        return count;
    }


    @Override
    protected void convert(BaseViewHolder holder, NewsItem item) {

        holder.addOnClickListener(R.id.image_school_logo)
                .addOnClickListener(R.id.school_name)
                .addOnClickListener(R.id.board_subject)
                .addOnClickListener(R.id.imageSlider)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.layout_scrap)
                .addOnClickListener(R.id.layout_share)
                .addOnClickListener(R.id.attach)
                .addOnClickListener(R.id.detail)
                .addOnClickListener(R.id.board_text)
                .addOnClickListener(R.id.imageView);

        View view = holder.getConvertView();
        View layout_dis = view.findViewById(R.id.view_dis);
        LinearLayout layout = view.findViewById(R.id.detail);
        ImageSlider imageSlider = view.findViewById(R.id.imageSlider);
        List<SlideModel> slideModels = new ArrayList<>();


        String boardSort = item.getBoardSort();
        String reg_date = item.getRegDate();

        try {

            // If reading or setting the board name throws, the text view is left as it was.
            item.getBoard_name();
            holder.setText(R.id.board_name, item.getBoard_name());
        } catch (Exception ignored) {
        }


        String subject = "";
        try {
            // A null subject or invalid Base64 lands in the catch, which leaves the subject empty.
            subject = new String(Base64.decode(item.getSubject().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            subject = "";
            e.printStackTrace();
        }
        String school = item.getSchool();
        String text = "";
        try {
            text = new String(Base64.decode(item.getParsedText().getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Exception e) {
            text = "";
            e.printStackTrace();
        }

        String image = item.getParsedImage();
        String board_id = item.getBoard_id();
        boardCode = item.getBoardCode();
        String video_id = item.getParse_video();
        // The URL defaults to the school code as its last segment. When schoolLogo is null, the
        // equals call below throws and is caught, so the code-based URL is kept.
        String school_logo = "https://assets.example/files/school_logo/" + item.getSchoolCode();
        String school_code = item.getSchoolLogo();
        try {
            if (school_code.equals("")) {

            } else {
                school_logo = "https://assets.example/files/school_logo/" + item.getSchoolLogo();
            }
        } catch (Exception e) {

        }

        int scrap_cnt = item.getScrapNum();
        int share_cnt = item.getShareNum();
        Boolean islike = item.getLike();
        Boolean isscrap = item.getScrap();
        String date = "";
        String dayofweek = "";
        try {
            // The format is picked from reg_date itself and then used for both the date text and
            // the weekday. If any step throws, both stay empty.
            SimpleDateFormat tmpDate = AppUtils.parseDate(reg_date);
            date = AppUtils.getDateString(reg_date, tmpDate);
            dayofweek = AppUtils.getWeekDay(reg_date, tmpDate);
        } catch (Exception e) {
            dayofweek = "";
            e.printStackTrace();
        }

        // The board type label falls back to the board code when the sort is null or empty.
        holder.setText(R.id.board_type, boardSort == null || boardSort.isEmpty() ? boardCode : boardSort);
        holder.setText(R.id.board_date, date);
        holder.setText(R.id.board_dayofweek, dayofweek);
        holder.setText(R.id.board_subject, subject);
        holder.setText(R.id.school_name, school);
        ImageView imageView = view.findViewById(R.id.image_school_logo);

        if (school_logo == null || school_logo.isEmpty()) {
            imageView.setImageResource(R.drawable.logo_60);
        } else {
            imageLoader.displayImage(school_logo, imageView, displayOptions, null);
        }
        holder.setText(R.id.board_text, AppUtils.fromHtml(text));


        // The same variable now refers to board_image. It starts hidden and is shown further down
        // only when the final image value ends in an image extension.
        imageView = (ImageView) view.findViewById(R.id.board_image);
        imageView.setVisibility(View.GONE);

        try {
            ArrayList<String> attachedUrl = new ArrayList<>();
            ArrayList<String> attachedType = new ArrayList<>();
            attachedUrl = item.getAttachedUrl();
            attachedType = item.getAttachedType();

            // imageNum counts media entries, while image ends up holding the URL from the last
            // entry that set it. For example, types ["p","v"] with the "v" thumbnail "N" add 1 and
            // then 1-1, giving 1. The single view then shows the "p" URL.
            int imageNum = 0;
            for (int i = 0; i < attachedUrl.size(); i++) {
                String type = attachedType.get(i);


                SlideModel slideModel;
                if (type.equals("p")) {
                    imageNum++;
                    // Spaces are replaced with %20 so the slider and loaders get a valid URL.
                    image = attachedUrl.get(i).replaceAll(" ", "%20");
                    slideModel = new SlideModel(image, ScaleTypes.CENTER_INSIDE);
                    slideModels.add(slideModel);
                } else if (attachedType.get(i).equals("y")) {
                    imageNum++;
                    String videoUrl = attachedUrl.get(i);

                    // For "y" the file name at the same index is the video id. Only an
                    // 11-character id yields a thumbnail slide, yet any "y" entry still raises
                    // imageNum.
                    video_id = item.getAttachedFileName().get(i);
                    image = video_id;
                    if (video_id.length() == 11) {
                        image = "https://img.youtube.com/vi/" + video_id + "/hqdefault.jpg";

                        slideModel = new SlideModel(image, ScaleTypes.CENTER_INSIDE);
                        slideModels.add(slideModel);
                    }

                } else if (attachedType.get(i).equals("v")) {
                    imageNum++;
                    // A "v" entry counts only when its thumbnail is not "N"; otherwise the
                    // increment just above is undone.
                    if (item.getAttachedThumb().get(i).equals("N")) {
                        imageNum--;
                    } else {
                        image = item.getAttachedThumb().get(i).replaceAll(" ", "%20");

                        slideModel = new SlideModel(image, ScaleTypes.CENTER_INSIDE);
                        slideModels.add(slideModel);
                    }

                }

            }

            ImageView imageViewDetail = view.findViewById(R.id.imageView);
            // With none, all media views are hidden. With one, Glide loads image into the single
            // view. With more, the slider gets every collected slide.
            if (imageNum == 0) {
                imageSlider.setVisibility(View.GONE);
                imageViewDetail.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            } else if (imageNum == 1) {
                imageViewDetail.setVisibility(View.VISIBLE);
                Glide.with(context).load(image).centerInside().into(imageViewDetail);

                imageSlider.setVisibility(View.GONE);
            } else {
                imageSlider.setVisibility(View.VISIBLE);
                imageSlider.setImageList(slideModels, ScaleTypes.CENTER_INSIDE);

                imageViewDetail.setVisibility(View.GONE);
            }
            if (imageNum != 0) {
                layout.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            // Null attachment lists, which are the NewsItem default, throw in the loop and end
            // here, so rows without attachments have every media view hidden.
            imageView.setVisibility(View.GONE);
            imageSlider.setVisibility(View.GONE);
            view.findViewById(R.id.imageView).setVisibility(View.GONE);
            layout.setVisibility(View.GONE);


            e.printStackTrace();
        }

        try {
            // The body-text marker is hidden for empty text or text starting with the prefix
            // checked here. A null value throws at startsWith and the catch hides it as well.
            if (item.getContent_text().startsWith("IA==") || item.getContent_text().equals("") || item.getContent_text() == null || item.getContent_text().equals(null)) {
                layout_dis.setVisibility(View.GONE);
            } else {
                layout_dis.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            layout_dis.setVisibility(View.GONE);
            e.printStackTrace();
        }
        // At this point image is either the parsed image or the last attachment URL from the loop.
        // Only endings in a single case match, so "a.Jpg" leaves board_image hidden.
        if (!(image == null || image.isEmpty())) {

            if (image.endsWith(".jpg") || image.endsWith(".jpeg") || image.endsWith(".png") || image.endsWith(".gif") || image.endsWith(".JPG") || image.endsWith(".JPEG") || image.endsWith(".PNG") || image.endsWith(".GIF")) {
                image = image.replaceAll(" ", "%20");
                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(image, imageView, displayOptions, null);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // The like label never carries a count; only its color and icon reflect the flag.
        holder.setText(R.id.txtlike, context.getString(R.string.like));

        if (islike == true) {
            holder.setTextColor(R.id.txtlike, ContextCompat.getColor(context, R.color.color_dark_green));
            holder.setImageResource(R.id.imgLike, R.drawable.icon_like_on);
        } else {
            holder.setTextColor(R.id.txtlike, ContextCompat.getColor(context, R.color.color_dark_gray));
            holder.setImageResource(R.id.imgLike, R.drawable.icon_like);
        }

        // For example, a scrap count of 3 shows the scrap label followed by "3", while 0 shows the
        // bare label.
        holder.setText(R.id.txtscrap, scrap_cnt > 0 ? (context.getString(R.string.scrap) + scrap_cnt) : context.getString(R.string.scrap));
        if (isscrap == true) {
            holder.setTextColor(R.id.txtscrap, ContextCompat.getColor(context, R.color.color_dark_green));
            holder.setImageResource(R.id.imgScrap, R.drawable.icon_scrap_on);
        } else {
            holder.setTextColor(R.id.txtscrap, ContextCompat.getColor(context, R.color.color_dark_gray));
            holder.setImageResource(R.id.imgScrap, R.drawable.icon_scrap);
        }

        holder.setText(R.id.txtshare, share_cnt > 0 ? (context.getString(R.string.share) + share_cnt) : context.getString(R.string.share));


        Log.e("fassgassa", item.getFileName());
        try {
            boolean hasfile = false;
            // The loop runs over the file-name list while reading types at the same index. Null
            // lists throw into the catch, which hides the icon.
            for (int i = 0; i < item.getAttachedFileName().size(); i++) {
                if (item.getAttachedType().get(i).equals("f")) {
                    hasfile = true;
                    holder.setVisibility(R.id.attach, View.VISIBLE);
                    break;
                }
            }
            if (!hasfile) {
                holder.setVisibility(R.id.attach, View.GONE);
            }
        } catch (Exception e) {
            holder.setVisibility(R.id.attach, View.GONE);
        }


    }

    /**
     * Releases the player and clears the field when one is held, so a second call does nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            boolean playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }

    }
}
