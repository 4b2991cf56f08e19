/*
 * Carries out the share dialog's choice by item index. Index 0 sends a KakaoLink text template and
 * index 1 opens the Band app's post composer, or its store page when the app is not installed. Any
 * other index opens the system share chooser. The caller supplies title and text: the first two
 * routes use text as the post link, while the chooser sends it as the message body. The dialog is
 * dismissed after the chosen route starts, except on the store-page path, which returns early.
 */
package com.belrorio.damoa.main_news;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belrorio.damoa.R;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import java.net.URLEncoder;

/**
 * Handles selection events in the share dialog
 * Determines what application will be used to share
 */

class ShareDialogListener implements DialogInterface.OnClickListener {
    final NewsDetailAtivity activity;
    /**
     * Used as the template title, as the first line of the Band post, and as the chooser's
     * subject.
     */
    final String title;
    /**
     * Treated as a URL in the first two routes and as plain body text in the last.
     */
    final String text;

    ShareDialogListener(NewsDetailAtivity activity, String title, String text) {
        this.activity = activity;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch (i) {
            case 0: //What to do when you press the button to share via Kakao Talk
                // Both the web and mobile web links point at text, so tapping the template opens
                // the same address on any device.
                TextTemplate params = TextTemplate.newBuilder(
                        title,
                        LinkObject.newBuilder().setWebUrl(this.text).setMobileWebUrl(this.text).build())
                        .setButtonTitle("소식 바로보기").build();
                // The send runs asynchronously. Failures are only logged and success is ignored,
                // so the dialog closes before the result is known.
                KakaoLinkService.getInstance().sendDefault(activity.getApplicationContext(), params, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Logger.e(errorResult.toString());
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                    }
                });
                break;

            case 1: //What to do when clicking the share button on Naver Band
                // Returns null when no launchable app with this package is installed, which sends
                // the user to the store listing instead.
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.nhn.android.band");
                if (launchIntent == null) {
                    Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                    activity.startActivity(phoneIntent);
                    // Returning here skips the dismiss at the end, so the dialog stays open on
                    // this path.
                    return;
                } else {
                    String schemeUrl = null;
                    try {
                        // This is form encoding of title, a newline and text in UTF-8, so spaces
                        // become "+" and the newline becomes "%0A".
                        schemeUrl= URLEncoder.encode(title+"\n"+this.text, "utf-8");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // The route parameter carries text as is, without encoding, unlike the text
                    // parameter.
                    Uri uri = Uri.parse("bandapp://create/post?text=" + schemeUrl + "&route=" + this.text);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
                break;

            // This branch covers index 2 and above, as well as the negative constants that
            // DialogInterface uses for its buttons, such as BUTTON_POSITIVE (-1).
            default: //What to do when you press a button to share through another app
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, this.text);
                // The chooser asks the user to pick a target every time, using the noti_share
                // string as its title.
                Intent chooser = Intent.createChooser(intent, activity.getString(R.string.noti_share));
                activity.startActivity(chooser);
                break;
        }

        dialog.dismiss();
    }
}
