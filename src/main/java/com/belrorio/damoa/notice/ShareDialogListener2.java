package com.belrorio.damoa.notice;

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

class ShareDialogListener2 implements DialogInterface.OnClickListener {
	final NotiDetailAtivity activity;
	final String shareSubject;
	final String shareText;

	ShareDialogListener2(NotiDetailAtivity activity,String shareSubject,String shareText) {

		this.activity = activity;
		this.shareSubject= shareSubject;
		this.shareText = shareText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // which is the chosen item's index: 0 sends a Kakao link, 1 posts to Band, and any other
        // index opens the system share chooser.
        switch (which) {
            case 0:

                // shareText serves as both the web and mobile URL of the link, so the button opens
                // whatever shareText holds.
                TextTemplate params = TextTemplate.newBuilder(shareSubject, LinkObject.newBuilder().setWebUrl(shareText)
                        .setMobileWebUrl(shareText)
                        .build())
                        .setButtonTitle("소식 바로보기")

                        .build();

                KakaoLinkService.getInstance().sendDefault(activity.getApplicationContext(), params, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        // Failures are only logged; the user sees no message.
                        Logger.e(errorResult.toString());
                    }
                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                    }
                });

                break;
            case 1:
                // A launch intent exists only when the Band app is installed; otherwise the store
                // page for it opens.
                if(activity.getPackageManager().getLaunchIntentForPackage("com.nhn.android.band")!=null){
                    // If band is installed, then launch band. 밴드 앱이 설치되어 있을 경우에는, 밴드 앱 실행
                    // postUrl is post link that you to want share.
                    // postUrl은 공유하고자 하는 포스트 URL (또는 이미지, 동영상 URL 사용가능)
                    String shareURL = shareText;
                    String bodyText = null;

                    try {
                        // bodyText should be encoded with UTF-8.
                        // bodyText는 utf-8로 encoding 한다.
                        bodyText = URLEncoder.encode(shareSubject+"\n"+shareText,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // You should set 'route', which is the key, and value for key.
                    // route 값은 필수로 지정되어야 하는 key와 값입니다.
                    Uri uri = Uri.parse("bandapp://create/post?text="+bodyText+"&route="+ shareURL);
                    Intent shareToBandIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Use startActivity() or startActivityForResult() method in Activity class.
                    // Actiity 클래스의 startActivity() 혹은 startActivityForResult() 메소드 사용
                    activity.startActivity(shareToBandIntent);
                }else{
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.nhn.android.band"));
                    activity.startActivity(marketIntent);
                }
                break;
            default:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,shareSubject);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Wrapping in a chooser shows the app picker every time, titled with noti_share.
                intent = Intent.createChooser(intent,activity.getString(R.string.noti_share));
                activity.startActivity(intent);
        }
        // Reached after every branch; the Kakao send finishes asynchronously after this.
        dialog.dismiss();
	}

}
