/*
 * Binds one notice-board post (NoticeItem) into a list row: it decodes the Base64 subject and body
 * text, builds the school-logo URL, formats the date, and maps the board type code to a label. It
 * then chooses which picture view to show from the attachment lists, and colours the like and
 * scrap controls from the item's flags. Logos load through the Universal Image Loader singleton
 * using the options built once in the constructor. Post and attachment pictures load through Glide
 * and the ImageSlider. convert assigns a fresh SliderAdapter to itemStore on every call, and
 * addNewItem reads it, so addNewItem only works after at least one row has been bound.
 */
package com.belrorio.damoa.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belrorio.damoa.R;
import com.belrorio.damoa.SliderAdapter;
import com.belrorio.damoa.SliderItem;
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

// GUARD START
public class BoardListAdapter extends BaseItemAdapter<NoticeItem, BaseViewHolder> {

    /**
     * Passed to Glide and ContextCompat for loading images and resolving colours.
     */
    Context context;

    /**
     * Replaced by a new SliderAdapter on every convert call; only addNewItem reads it, so it holds
     * the adapter of the most recently bound row.
     */
    private SliderAdapter itemStore;

    /**
     * Shared loader for school logos, obtained once per adapter instance.
     */
    private ImageLoader imageLoader;
    /**
     * Caches logos in memory and on disk, downsamples by powers of two, and decodes as RGB_565,
     * which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Starts with a null data list, and every row inflates the item_borad_list layout.
     */
    public BoardListAdapter(Context context) {
        super(R.layout.item_borad_list, null);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();

        // GUARD START
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // GUARD END
    }

    /**
     * Counts matches of k in s, including overlapping ones, because each search resumes one
     * character after the previous hit; for example countOccurrences("aaa", "aa") returns 2.
     */
    public static int countOccurrences(String s, String k) {
        // GUARD START
        int cnt = 0;

        // The loop body is empty: the update clause both counts the current hit and finds the
        // next, and the loop stops when indexOf returns -1.
        for (int i = s.indexOf(k, 0); i != -1; cnt++, i = s.indexOf(k, i + 1)) ;
        return cnt;
        // GUARD END
    }

    /**
     * Binds one row; any decoding or parsing failure is caught per section, so one bad field
     * leaves that part empty or hidden without stopping the rest of the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, NoticeItem item) {

        // Registers these child views so that taps on them reach the host's item-child click
        // handling instead of the whole-row click.
        helper.addOnClickListener(R.id.image_school_logo)
                .addOnClickListener(R.id.school_name)
                .addOnClickListener(R.id.board_subject)
                .addOnClickListener(R.id.imageSlider)
                .addOnClickListener(R.id.board_text)
                .addOnClickListener(R.id.layout_like)
                .addOnClickListener(R.id.layout_scrap)
                .addOnClickListener(R.id.layout_share)
                .addOnClickListener(R.id.attach)
                .addOnClickListener(R.id.detail)
                .addOnClickListener(R.id.imageView)
        ;

        // These three views are looked up directly because their visibility is switched by the
        // attachment logic further down.
        View viewdis = (View) helper.getConvertView().findViewById(R.id.view_dis);
        LinearLayout linearLayoutAttachLinear = (LinearLayout) helper.getConvertView().findViewById(R.id.detail);
        ImageSlider imageSlider = (ImageSlider) helper.getConvertView().findViewById(R.id.imageSlider);
        // A new slider adapter per bound row; only addNewItem uses it.
        itemStore = new SliderAdapter(context);
        List<SlideModel> slideModels = new ArrayList<>();

        String boardType = item.getBoardType();
        String dateStr = item.getRegDate();
        String key = item.getBoard_key();
        // Any exception from the name getter is swallowed, leaving board_name as it was.
        try {
            String name = item.getBoard_name();
            helper.setText(R.id.board_name, item.getBoard_name());
        } catch (Exception e) {
        }
        String sub = "";
        String content = "";
        String imgurl = null;
        // Flag 0 is Base64.DEFAULT; if the subject is null or malformed, sub stays empty.
        try {
            final String base64 = item.getSubject();
            sub = new String(android.util.Base64.decode(base64.getBytes("UTF-8"), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String schoolname = item.getSchool();
        try {
            // The body arrives Base64-encoded as HTML; &nbsp; entities become plain spaces before
            // the image tags are stripped.
            String text = new String(android.util.Base64.decode(item.getParsedText().getBytes("UTF-8"), 0)).replaceAll("&nbsp;", " ");
            int cntImg = countOccurrences(text, "<img");
            if (cntImg > 0) {
                // Each pass finds the first remaining <img and cuts up to the next >, so "a<img
                // src=x>b" becomes "ab" after one pass.
                for (int i = 0; i < cntImg; i++) {
                    int from;
                    from = text.indexOf("<img");
                    int to = text.indexOf(">", from) + 1;
                    String temp = text.substring(from, to);
                    if (!temp.contains("download.svg") || !text.substring(from, to).contains("icon_card_file.svg")) {
                        Log.e("before", text);
                        // Only this occurrence of the tag is cut out, so each pass removes one tag.
                        String kk = text.substring(0, from) + text.substring(to);
                        Log.e("asasvsa", kk);
                        text = kk;
                    }
                }
            }
            content = text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Used as the picture source for every board type except AN, which takes its URL from the
        // content field instead.
        final String base64Img = item.getParsedImage();
        // The logo URL defaults to the school code appended to a fixed base path.
        imgurl = "https://sms.pen.go.kr/files/school_logo/" + item.getSchoolCode();
        final String schoolLogo = item.getSchoolLogo();
        // When the logo name is non-empty it replaces the school code; a null logo throws inside
        // the try, so the school-code URL is kept.
        try {
            if (!schoolLogo.equals("")) {
                imgurl = "https://sms.pen.go.kr/files/school_logo/" + item.getSchoolLogo();
            }
        } catch (Exception e) {
        }
        boolean isLike = item.getLike();
        boolean isScrap = item.getScrap();

        String date = "";
        String dayoweek = "";
        // If parsing fails, date and weekday stay empty strings and blank text is shown.
        try {
            SimpleDateFormat sdf = AppUtils.parseDate(dateStr);
            date = AppUtils.getDateString(dateStr, sdf);
            dayoweek = AppUtils.getWeekDay(dateStr, sdf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // M, N, S and E or F map to localized labels and any other code is shown as-is; a null or
        // empty code leaves board_type untouched.
        if (boardType != null && !boardType.isEmpty()) {
            if (boardType.equalsIgnoreCase("M"))
                helper.setText(R.id.board_type, R.string.list_message);
            else if (boardType.equalsIgnoreCase("N"))
                helper.setText(R.id.board_type, R.string.list_notice);
            else if (boardType.equalsIgnoreCase("S"))
                helper.setText(R.id.board_type, R.string.list_schedule);
            else if (boardType.equalsIgnoreCase("E") || boardType.equalsIgnoreCase("F"))
                helper.setText(R.id.board_type, R.string.list_food_today);
            else
                helper.setText(R.id.board_type, boardType);
        }
        helper.setText(R.id.board_date, date);
        helper.setText(R.id.board_dayofweek, dayoweek);
        helper.setText(R.id.board_subject, sub);
        helper.setText(R.id.school_name, schoolname);

        ImageView logo = (ImageView) helper.getConvertView().findViewById(R.id.image_school_logo);
        if (imgurl != null && !imgurl.isEmpty()) {
            imageLoader.displayImage(imgurl, logo, imageOptions, null);
        }
        // The cleaned HTML body is rendered as styled text rather than shown as raw markup.
        helper.setText(R.id.board_text, AppUtils.fromHtml(content));

        ImageView iv = (ImageView) helper.getConvertView().findViewById(R.id.board_image);
        String base64parse = "";
        String actualUrl = base64Img;

        // For AN posts the image URL is taken from the decoded content, with backslashes removed
        // first.
        if ("AN".equals(boardType)) {
            try {
                base64parse = new String(android.util.Base64.decode((item.getContent().getBytes("UTF-8")), 0)).replace("\\", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (base64parse.contains("src") && base64parse.indexOf(0x22) < base64parse.lastIndexOf(0x22)) {
                int start = base64parse.indexOf(0x22);
                int end = base64parse.lastIndexOf(0x22);
                String src = base64parse.substring(start + 1, end);
                Log.e("safsafa", src);
                actualUrl = src;
            } else {
                actualUrl = null;
            }
        }
        if (actualUrl != null && !actualUrl.isEmpty()) {
            // Text with an http prefix may list several URLs separated by pipes, of which only the
            // first is kept.
            final int init = countOccurrences(actualUrl, "http");
            if (init > 0) {
                String[] array = actualUrl.split("\\|");
                // Lowercase extensions are tested on the first segment but uppercase ones on the
                // whole string; spaces become %20 so the URL stays valid.
                if (array[0].endsWith(".jpg") || array[0].endsWith(".jpeg") || array[0].endsWith(".png") || array[0].endsWith(".gif") || actualUrl.endsWith(".JPG") || actualUrl.endsWith(".JPEG") || actualUrl.endsWith(".PNG") || actualUrl.endsWith(".GIF")) {
                    iv.setVisibility(View.VISIBLE);
                    actualUrl = array[0].replaceAll(" ", "%20");
                } else {
                    iv.setVisibility(View.GONE);
                }
            } else {
                if (actualUrl.endsWith(".jpg") || actualUrl.endsWith(".jpeg") || actualUrl.endsWith(".png") || actualUrl.endsWith(".gif") || actualUrl.endsWith(".JPG") || actualUrl.endsWith(".JPEG") || actualUrl.endsWith(".PNG") || actualUrl.endsWith(".GIF")) {
                    iv.setVisibility(View.VISIBLE);
                    actualUrl = actualUrl.replaceAll(" ", "%20");
                } else {
                    iv.setVisibility(View.GONE);
                }
            }

            // Handles text that still has markup around the URL: everything from the first http
            // after src is kept, then cut right after the first image extension.
            if (actualUrl.contains("src") && actualUrl.indexOf("http", actualUrl.indexOf("src")) != -1) {
                int index = actualUrl.indexOf("src");
                String strSub = actualUrl.substring(0, index);
                String str2 = actualUrl.substring(index);

                String Url = str2.substring(str2.indexOf("http"));

                // Uppercase .JPG is rewritten as lowercase .jpg; the last branch assumes .GIF, and
                // if that is missing substring throws, the catch swallows it, and Url keeps its
                // untruncated form.
                try {
                    if (Url.contains(".jpg")) {
                        String inputString = Url.substring(0, Url.indexOf(".jpg"));
                        Url = inputString + ".jpg";
                    } else if (Url.contains(".jpeg")) {
                        String inputString = Url.substring(0, Url.indexOf(".jpeg"));
                        Url = inputString + ".jpeg";
                    } else if (Url.contains(".png")) {
                        String inputString = Url.substring(0, Url.indexOf(".png"));
                        Url = inputString + ".png";
                    } else if (Url.contains(".gif")) {
                        String inputString = Url.substring(0, Url.indexOf(".gif"));
                        Url = inputString + ".gif";
                    } else if (Url.contains(".JPG")) {
                        String inputString = Url.substring(0, Url.indexOf(".JPG"));
                        Url = inputString + ".jpg";
                    } else if (Url.contains(".JPEG")) {
                        String inputString = Url.substring(0, Url.indexOf(".JPEG"));
                        Url = inputString + ".JPEG";
                    } else if (Url.contains(".PNG")) {
                        String inputString = Url.substring(0, Url.indexOf(".PNG"));
                        Url = inputString + ".PNG";
                    } else {
                        String inputString = Url.substring(0, Url.indexOf(".GIF"));
                        Url = inputString + ".GIF";
                    }
                } catch (Exception e) {
                }
                actualUrl = Url;
            }

            // Glide loads only when the result ends with an image extension; the bitmap is written
            // into the board image view once it is ready.
            if (actualUrl.endsWith("jpg") || actualUrl.endsWith("jpeg") || actualUrl.endsWith("png") || actualUrl.endsWith("gif") || actualUrl.endsWith("JPG") || actualUrl.endsWith("JPEG") || actualUrl.endsWith("PNG") || actualUrl.endsWith("GIF")) {
                Glide.with(context)
                        .asBitmap()
                        .fitCenter()
                        .load(actualUrl)
                        .thumbnail(0.2f)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                iv.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                // this is called when imageView is cleared on lifecycle call or for
                                // some other reason.
                                // if you are referencing the bitmap somewhere else too other than this imageView
                                // clear it here as you can no longer have the bitmap
                            }
                        });
            }


        } else {
            iv.setVisibility(View.GONE);
        }
        // Runs after every branch above, so the board image view ends up hidden for every row;
        // pictures are shown by the slider or the single image view below.
        iv.setVisibility(View.GONE);
        try {
            List<String> attachedUrl = new ArrayList<String>();
            List<String> attachedType = new ArrayList<String>();
            // These lists are read by index in parallel with attachedUrl, and so are the file-name
            // and thumbnail lists; a shorter list throws, and the catch hides the slider.
            attachedUrl = item.getAttachedUrl();
            attachedType = item.getAttachedType();
            int count = 0;
            // Type p is a photo URL, y a YouTube video whose ID is stored in the file-name list,
            // and v a video whose thumbnail URL is used; other types are not counted.
            for (int i = 0; i < attachedUrl.size(); i++) {
                if (attachedType.get(i).equals("p")) {
                    count++;
                    actualUrl = attachedUrl.get(i).replaceAll(" ", "%20");
                    slideModels.add(new SlideModel(actualUrl, ScaleTypes.CENTER_INSIDE));
                } else if (attachedType.get(i).equals("y")) {
                    count++;
                    final String temp = attachedUrl.get(i);
                    String youtube = item.getAttachedFileName().get(i);
                    actualUrl = youtube;
                    // A y entry is counted before this check, so an ID that is not exactly 11
                    // characters adds nothing to the slider but still raises count.
                    if (youtube.length() != 11) continue;
                    youtube = "https://img.youtube.com/vi/" + youtube + "/hqdefault.jpg";
                    actualUrl = youtube;
                    slideModels.add(new SlideModel(youtube, ScaleTypes.CENTER_INSIDE));

                } else if (attachedType.get(i).equals("v")) {
                    count++;
                    // A thumbnail value of N means the video has no preview, so the earlier
                    // increment is undone.
                    if (item.getAttachedThumb().get(i).equals("N")) {
                        count--;
                        continue;
                    }
                    actualUrl = item.getAttachedThumb().get(i).replaceAll(" ", "%20");
                    slideModels.add(new SlideModel(actualUrl, ScaleTypes.CENTER_INSIDE));
                }
            }
            ImageView imgView = (ImageView) helper.getConvertView().findViewById(R.id.imageView);
            // With no pictures everything is hidden; with one, actualUrl holds the URL from the
            // last counted entry and loads into the single image view; with two or more, the
            // slider shows all slides.
            if (count == 0) {
                imageSlider.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                linearLayoutAttachLinear.setVisibility(View.GONE);
            } else if (count == 1) {

                imgView.setVisibility(View.VISIBLE);
                // For example, a single photo at a b.jpg loads as a%20b.jpg.
                Glide.with(context).load(actualUrl).centerInside().into(imgView);
                imageSlider.setVisibility(View.GONE);
                linearLayoutAttachLinear.setVisibility(View.VISIBLE);
            } else {
                imageSlider.setVisibility(View.VISIBLE);
                imageSlider.setImageList(slideModels, ScaleTypes.CENTER_INSIDE);
                imgView.setVisibility(View.GONE);
                linearLayoutAttachLinear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            iv.setVisibility(View.GONE);
            imageSlider.setVisibility(View.GONE);
            e.printStackTrace();
        }

        try {
            // Content beginning with the literal IA== or empty content hides the divider; a null
            // content throws on the first call, and the catch hides it as well.
            if (item.getContent_text().startsWith("IA==") || item.getContent_text().equals("") || item.getContent_text() == null || item.getContent_text().equals(null)) {
                viewdis.setVisibility(View.GONE);
            } else {
                viewdis.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            viewdis.setVisibility(View.GONE);
            e.printStackTrace();
        }

        int imgLike;
        int imgScrap;
        // Liked posts get a green label and the filled icon, others grey and the outline icon;
        // scrap below follows the same rule.
        if (isLike) {
            helper.setTextColor(R.id.txtlike, ContextCompat.getColor(context, R.color.color_dark_green));
            imgLike = R.drawable.icon_like_on;
        } else {
            helper.setTextColor(R.id.txtlike, ContextCompat.getColor(context, R.color.color_dark_gray));
            imgLike = R.drawable.icon_like;
        }
        helper.setImageResource(R.id.imgLike, imgLike);

        if (isScrap) {
            helper.setTextColor(R.id.txtscrap, ContextCompat.getColor(context, R.color.color_dark_green));
            imgScrap = R.drawable.icon_scrap_on;
        } else {
            helper.setTextColor(R.id.txtscrap, ContextCompat.getColor(context, R.color.color_dark_gray));
            imgScrap = R.drawable.icon_scrap;
        }
        helper.setImageResource(R.id.imgScrap, imgScrap);

        boolean checkfile = false;
        // 첨부파일 있는지 표시
        try {
            // Only attachments of type f count as files; the first one found shows the indicator
            // and ends the scan.
            List<String> attachedFileName = item.getAttachedFileName();

            for (int j = 0; j < attachedFileName.size(); j++) {
                if (item.getAttachedType().get(j).equals("f")) {
                    checkfile = true;
                    helper.setVisibility(R.id.attach, View.VISIBLE);
                    break;
                }
            }
            // Hides the indicator when no file is found, so a recycled row does not keep the
            // indicator from an earlier item.
            if (!checkfile) {
                helper.setVisibility(R.id.attach, View.GONE);
            }
        } catch (Exception e) {
            helper.setVisibility(R.id.attach, View.GONE);
        }
        // GUARD END
    }

    /**
     * Appends a slide to itemStore, which exists only after convert has run at least once; before
     * that the call throws a NullPointerException.
     */
    public void addNewItem(String url) {
        // GUARD START
        SliderItem sliderItem = new SliderItem();
        sliderItem.setImageUrl(url);
        itemStore.addItem(sliderItem);
        // GUARD END
    }
}
// GUARD END
