/*
 * Terms agreement screen at the start of joining. The two required boxes, terms10Check and
 * terms11Check, gate the way on: their click listeners recolour the confirm button, and btnClick
 * opens JoinActivity only when both are checked, otherwise a warning dialog. Extras received with
 * kakao_login true are passed through unchanged to JoinActivity. Three buttons show bundled terms
 * pages in a WebView dialog, and btnPopupTerm shows another set in a popup with a close icon.
 */
package com.belrorio.damoa.join;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

public class TermsCheckActivity extends BaseActivity{

	/**
	 * Set from the kakao_login extra in onCreate; when it is false, the three fields below stay
	 * null and are not forwarded.
	 */
	private boolean                 kakaoLogin = false;
	private String                  kakaoId, kakaoNick, kakaoThumbnail;

	CheckBox                        terms3Check, terms4Check;
	CheckBox                 terms10Check,terms11Check;
	Button                  terms1Button, terms2Button, terms3Button, confirmButton;
	CheckBox						allTermsCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_check);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);

		Intent kakaoIntent = getIntent();
		// getBooleanExtra defaults to false, so an intent without the extra, such as the one from
		// OpenTermsListener, means a plain join.
		kakaoLogin = kakaoIntent.getBooleanExtra("kakao_login", false);
		if(kakaoLogin){
			kakaoId 			= kakaoIntent.getStringExtra("kakao_id");
			kakaoNick 			= kakaoIntent.getStringExtra("kakao_nick");
			kakaoThumbnail 		= kakaoIntent.getStringExtra("kakao_thumbnail");
		}

		confirmButton = (Button) findViewById(R.id.btnConfirm);
		// The button starts grey because no required box is checked yet. Its colour only mirrors
		// state, and btnClick checks the boxes again itself.
		confirmButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.davygrey));

		terms3Check = (CheckBox)findViewById(R.id.checkTerms3);
		terms4Check = (CheckBox)findViewById(R.id.checkTerms4);
		terms10Check = (CheckBox)findViewById(R.id.checkTerms10);
		terms11Check = (CheckBox)findViewById(R.id.checkTerms11);
		allTermsCheck = (CheckBox)findViewById(R.id.checkTermsAll);


		allTermsCheck.setOnClickListener(new TermsCheckToggleListener(this));

		// 필수 약관 두 개가 모두 체크되면 확인 버튼 색을 바꿈
		terms10Check.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({"ResourceAsColor", "ResourceType"})
			@Override
			public void onClick(View v) {
				// The same test runs in both listeners, so the colour is right whichever box is
				// clicked last. Checking 10 and then 11 turns it dark at the second click;
				// setChecked calls made in code do not fire these OnClickListeners.
				if(terms10Check.isChecked() && terms11Check.isChecked()){
					confirmButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color_primary_dark));
				}else{
					confirmButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.davygrey));
				}
			}
		});

		terms11Check.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({"ResourceAsColor", "ResourceType"})
			@Override
			public void onClick(View v) {
				if(terms10Check.isChecked() && terms11Check.isChecked()){
					confirmButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color_primary_dark));
				}else{
					confirmButton.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.davygrey));
				}
			}
		});

		/**
		 * 약관 문서를 웹뷰 팝업으로 표시
		 */
		terms1Button = (Button)findViewById(R.id.btn_terms1);
		// Each press inflates a new dialog view, so the WebView loads the asset again every time;
		// tapping outside the dialog closes it.
		terms1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.terms_webview, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(TermsCheckActivity.this);
				builder.setView(dialogView);
				AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);

				WebView webView = (WebView) dialogView.findViewById(R.id.webView);
				webView.loadUrl("file:///android_asset/terms1.htm");
				dialogView.setVerticalScrollBarEnabled(true);

				alertDialog.show();

			}
		});

		terms2Button = (Button)findViewById(R.id.btn_terms2);
		// Same as the terms1 popup, but loads terms2.htm.
		terms2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.terms_webview, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(TermsCheckActivity.this);
				builder.setView(dialogView);
				AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);

				WebView webView = (WebView) dialogView.findViewById(R.id.webView);
				webView.loadUrl("file:///android_asset/terms2.htm");
				dialogView.setVerticalScrollBarEnabled(true);

				alertDialog.show();

			}
		});

		terms3Button = (Button)findViewById(R.id.btn_terms3);
		// Same as the terms1 popup, but loads terms3.htm.
		terms3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.terms_webview, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(TermsCheckActivity.this);
				builder.setView(dialogView);
				AlertDialog alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);

				WebView webView = (WebView) dialogView.findViewById(R.id.webView);
				webView.loadUrl("file:///android_asset/terms3.htm");
				dialogView.setVerticalScrollBarEnabled(true);

				alertDialog.show();

			}
		});
    }

    public void btnClick(View view) {

        // Only btnConfirm is handled; any other id passes through the switch and does nothing.
        int id = view.getId();
        switch (id)
        {
            case R.id.btnConfirm:
                // Both required boxes must be checked at the moment of the press, whatever colour
                // the button shows.
                if(terms10Check.isChecked() && terms11Check.isChecked()) {
					Intent intent = new Intent(TermsCheckActivity.this, JoinActivity.class);
					// The kakao_* extras are forwarded only when this screen itself received
					// kakao_login true; otherwise JoinActivity gets a plain intent.
					if (kakaoLogin) {
						intent.putExtra("kakao_id", kakaoId);
						intent.putExtra("kakao_nick", kakaoNick);
						intent.putExtra("kakao_thumbnail", kakaoThumbnail);
						intent.putExtra("kakao_login", true);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else{
					new AlertDialog.Builder(this)
							.setTitle(R.string.app_name).setMessage(R.string.join_warn_message5)
							.setIcon(R.drawable.logo_60)
							.setPositiveButton("확인", new TermsWarnDialogListener(this)).show();
				}
                break;
        }
    }

	/**
	 * Maps the pressed view to one of three html assets and shows it in a popup that closes
	 * through its own icon.
	 */
	public void btnPopupTerm(View view){
		String url = "";
		// Any id other than the three cases leaves url as "" when loadUrl runs.
		switch (view.getId())
		{
			case R.id.btnTerms3:
				url = "file:///android_asset/terms3.html";
				break;
			case R.id.btnTerms4:
				url = "file:///android_asset/terms4.html";
				break;
			case R.id.btnPrivacy:
				url = "file:///android_asset/privacy.html";
				break;
		}
		RelativeLayout noticeView = (RelativeLayout)View.inflate(this, R.layout.activity_popup_terms, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(noticeView);

		ImageView popupCloseButton = (ImageView) noticeView.findViewById(R.id.btnClose);
		// builder.show() creates and shows the dialog and returns it, and it is kept so the close
		// icon can dismiss it.
		final DialogInterface dialog = builder.show();

		popupCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		WebView webView = (WebView)noticeView.findViewById(R.id.webView);
		// The overrides only call super, but setting any WebViewClient keeps link navigation
		// inside this WebView instead of handing it to a browser.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		webView.loadUrl(url);
	}

    /**
     * Plays the reverse of the slide this screen uses to open others (right_in/left_out), so
     * leaving slides back the other way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    };
}
