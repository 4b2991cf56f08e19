/*
 * Handles a choice made in the share dialog of the message detail screen. Every choice first
 * raises the message's share count by one and redraws the share label. Index 0 then sends a
 * KakaoLink feed message, index 1 opens a post in the BAND app or its store page, and any other
 * index opens the system share chooser with the subject and the text. The dialog is dismissed at
 * the end, except when the BAND app is missing.
 */
package com.belrorio.damoa.notice;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.belrorio.damoa.R;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final MessageDetailAtivity activity;
    /**
     * shareText is used as the link address for the KakaoLink button and the BAND route, and as
     * the body text for the system share.
     */
    final String shareText;
    final  String subject;
    ShareDialogListener(MessageDetailAtivity activity, String subject, String shareText){
        this.activity=activity;
        this.subject= subject;
        this.shareText=shareText;
    }
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The count rises before the choice is carried out, so it goes up even if the share later
        // fails or is cancelled.
        activity.message.setShareNum(activity.message.getShareNum()+1);
        String txtshare= activity.getString(R.string.share) + activity.message.getShareNum();
        ((TextView)activity.findViewById(R.id.txtshare)).setText(txtshare);

        switch (arg1) {
            case 0:
                /**
                 * Kakaotalk 공유하기
                 **/
                FeedTemplate params = FeedTemplate
                        .newBuilder(ContentObject.newBuilder(subject,
                                null,
                                LinkObject.newBuilder().setWebUrl("https://developers.kakao.com")
                                        .setMobileWebUrl("https://developers.kakao.com").build())
                                .build())
                        .addButton(new ButtonObject("소식 바로보기", LinkObject.newBuilder()
                                .setWebUrl(shareText)
                                .setMobileWebUrl(shareText)
                                .setAndroidExecutionParams("key1=value1")
                                .setIosExecutionParams("key1=value1")
                                .build()))
                        .build();

                // These arguments hold the literal strings exactly as written; nothing here
                // replaces them with real values.
                Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                serverCallbackArgs.put("user_id", "${current_user_id}");
                serverCallbackArgs.put("product_id", "${shared_product_id}");

                KakaoLinkService.getInstance().sendDefault(activity, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        // Only failures are logged; a success needs no further action here.
                        Logger.e(errorResult.toString());
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {

                    }
                });

                break;
            case 1:
                /**
                 * BAND 공유하기
                 **/
                PackageManager pkm = activity.getPackageManager();
                // getLaunchIntentForPackage returns null when the app is not installed, and that
                // case opens its store listing instead.
                Intent bandIntent = pkm.getLaunchIntentForPackage("com.nhn.android.band");

                if(bandIntent==null) {
                    Intent toBand_Store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.band"));
                    activity.startActivity(toBand_Store);
                    // Returning here skips the dismiss call at the end, so the dialog stays open.
                    return;
                }else {
                    String text = shareText;
                    String route = shareText;

                    String str = null;
                    try {
                        // The subject and the text are joined by a newline and form-encoded as
                        // UTF-8, so a space becomes "+", for example "A B" turns into "A+B".
                        str = URLEncoder.encode(subject+"\n"+text, "utf-8");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Uri link = Uri.parse("bandapp://create/post?text="+str+"&route="+route); //android
                    Intent shareToBand = new Intent(Intent.ACTION_VIEW, link);
                    activity.startActivity(shareToBand);
                }
                break;
            default:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // createChooser always shows the picker with the given title instead of opening a
                // default app directly.
                Intent share = Intent.createChooser(sendIntent, activity.getString(R.string.noti_share));
                activity.startActivity(share);
                break;

        }
        arg0.dismiss();

    }
}
