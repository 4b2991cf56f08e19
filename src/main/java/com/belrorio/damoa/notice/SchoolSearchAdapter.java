/*
 * Shows a searchable list of schools (name, address, logo) and lets the user register one from its
 * row. filter narrows the displayed list from a full copy, and animateTo turns the current list
 * into a target list by removals, additions and moves. The register button builds a dialog and
 * posts a class-list request. ConfirmHandler fills the adapter's shared classNames/classCodes
 * arrays, sets up the NumberPicker and shows the dialog. Confirming saves the school in
 * SchoolDatabase, subscribes to topics and reports to SchoolSubscriber; if the request fails, the
 * school is saved without class info.
 */
package com.belrorio.damoa.notice;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.model.SchoolGroupInfo;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.util.UiHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * schools is what the RecyclerView displays, while allSchools keeps the unfiltered entries that
 * filter reads from.
 */
public class SchoolSearchAdapter extends RecyclerView.Adapter<SchoolSearchAdapter.SchoolViewHolder> {
	/**
	 * Looks up the four row views once from school_search_row so onBindViewHolder only has to set
	 * their contents.
	 */
	public class SchoolViewHolder extends RecyclerView.ViewHolder
	{
		private final TextView schoolNameText;
		private final TextView addressText;
		private final ImageView logoImage;
		private final Button registerButton;

		SchoolViewHolder(View itemView)
		{
			super(itemView);
			schoolNameText = (TextView)itemView.findViewById(R.id.school_name2);
			addressText = (TextView)itemView.findViewById(R.id.school_address);
			logoImage = (ImageView) itemView.findViewById(R.id.school_logo_search);
			registerButton = (Button) itemView.findViewById(R.id.button_reg_action);
		}
	}

	// 학교 구독 콜백
	SchoolSearchAdapter.SchoolSubscriber subscriber = null;

	/**
	 * Called after a school row is inserted; after name and code come seven topic strings built
	 * from the school's location, grade and group values.
	 */
	public interface SchoolSubscriber {
		public void subscribeSchool(String sc_name, String sc_code, String loc, String grade, String group,  String gogr,String gole, String legr, String gr4);
	}

	/**
	 * Joined with the school code in onBindViewHolder to form each logo address.
	 */
	private String logoUrlPrefix;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	SharedPreferences prefs;

	// 복수의 변동 가능한 리스트
	public static ArrayList<SchoolGroupInfo> subscribeModelArrayList;
	private ArrayList<SchoolProfile> schools;
	private List<SchoolProfile> allSchools;
	/**
	 * Parallel arrays indexed by the NumberPicker value; index 0 is the "학급정보없음" entry with an
	 * empty code. They live on the adapter, so each class response overwrites them for every row.
	 */
	String[] classNames = new String[0];
	String[] classCodes = new String[0];
	/**
	 * Replaced by a new SchoolDatabase on every save attempt and closed when that attempt ends.
	 */
	SchoolDatabase dbHelper;

	// constructor
	SchoolSearchAdapter(SchoolSearchAdapter.SchoolSubscriber subscriber)
	{
		this.subscriber = subscriber;

		subscribeModelArrayList = new ArrayList<>();

		schools = new ArrayList<>();
		allSchools = new ArrayList<>();

		logoUrlPrefix = "https://notice.school-portal.example/files/school_logo/";
		imageLoader = ImageLoader.getInstance();
		// The same school_logo_70 drawable is passed for all three placeholder slots.
		displayOptions = UiHelper.createDisplayOptions(true, true, R.drawable.school_logo_70, R.drawable.school_logo_70, R.drawable.school_logo_70);
	}

	// 키워드에 해당하는 리스트 항목 추출 - 필터링
	public void filter(String keyWord) {
		// 각각의 스크립트가 다루는 문자를 식별하여 일관된 method적용 가능
		String lowerCaseKey = keyWord.toLowerCase(Locale.getDefault());

		// The displayed list is rebuilt from allSchools on each call. An empty key restores every
		// entry; otherwise names are lowercased too, so "SEO" matches "Seoul High".
		schools.clear();
		if(lowerCaseKey.length() == 0) {
			schools.addAll(allSchools);
		} else {
			for (SchoolProfile sch : allSchools) {
				if(sch.getSchoolName().toLowerCase().contains(lowerCaseKey)) {
					schools.add(sch);
				}
			}
		}
		// Filtering can change any position, so the whole list is refreshed rather than individual
		// items.
		notifyDataSetChanged();
	}

	/**
	 * schools becomes the caller's list object itself, so filter's clear and add act on it;
	 * allSchools gets its own copy holding every entry.
	 */
	public void addAllList(ArrayList<SchoolProfile> list) {
		schools = list;
		allSchools = new ArrayList<>();
		allSchools.addAll(schools);
		notifyDataSetChanged();
	}

	/**
	 * position must be between 0 and the list size, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void addItem(int position, SchoolProfile school)
	{
		schools.add(position, school);
		notifyItemInserted(position);
	}

	public void moveItem(int fromPosition, int toPosition) {
		final SchoolProfile school = schools.remove(fromPosition);
		schools.add(toPosition, school);
		// Reports a single move so the RecyclerView can animate it instead of rebinding
		// everything.
		notifyItemMoved(fromPosition, toPosition);
	}

	public SchoolProfile removeItem(int position) {
		final SchoolProfile model = schools.remove(position);
		notifyItemRemoved(position);
		return model;
	}

	/**
	 * Order matters. Example: current [A,B,C], target [C,A]: removals drop B giving [A,C], no
	 * additions, then moves put A at index 1 giving [C,A]. Membership tests use SchoolProfile
	 * equality through contains and indexOf.
	 */
	public void animateTo(List<SchoolProfile> schs) {
		applyAndAnimateRemovals(schs);
		applyAndAnimateAdditions(schs);
		applyAndAnimateMovedItems(schs);
	}

	private void applyAndAnimateRemovals(List<SchoolProfile> schs) {
		// Walks backward so removing index i does not shift entries that have not been checked
		// yet.
		for (int i = schools.size() - 1; i >= 0; i--) {
			final SchoolProfile notice = schools.get(i);
			if (!schs.contains(notice)) {
				removeItem(i);
			}
		}
	}
	private void applyAndAnimateAdditions(List<SchoolProfile> schs) {
		// Each missing entry is inserted at its index in the target list; earlier removals keep
		// those indices within range.
		for (int i = 0, count = schs.size(); i < count; i++) {
			final SchoolProfile sch = schs.get(i);
			if (!schools.contains(sch)) {
				addItem(i, sch);
			}
		}
	}

	private void applyAndAnimateMovedItems(List<SchoolProfile> schs) {
		// Only entries already present and at a different index are moved, one notifyItemMoved
		// each.
		for (int toPosition = schs.size() - 1; toPosition >= 0; toPosition--) {
			final SchoolProfile sch = schs.get(toPosition);
			final int fromPosition = schools.indexOf(sch);
			if (fromPosition >= 0 && fromPosition != toPosition) {
				moveItem(fromPosition, toPosition);
			}
		}
	}

	@Override
	public int getItemCount() {
		return schools.size();
	}

	// Inflate the item layout and create the holder
	@Override
	public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_search_row, parent, false);
		prefs = view.getContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		return new SchoolViewHolder(view);
	}

	/**
	 * Captures the row's values at bind time so a click registers the school shown in that row.
	 */
	class RegisterClickListener implements View.OnClickListener {

		final String schoolName;
		final String schoolCode;
		final String address;
		final String schoolLogo;
		final String latitude;
		final String longitude;
		final SchoolSearchAdapter adapter;
		RegisterClickListener(SchoolSearchAdapter adapter, String schoolName, String schoolCode, String address, String schoolLogo, String latitude, String longitude) {
			this.adapter = adapter;
			this.schoolName = schoolName;
			this.schoolCode = schoolCode;
			this.address = address;
			this.schoolLogo = schoolLogo;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();

			// 학년 선택 팝업 레이아웃
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View promptsView = li.inflate(R.layout.grade_picker, null);
			// One-element arrays let ConfirmHandler write location, grade and group for the
			// confirm listener to read later. They hold null until a non-empty class response
			// fills them.
			String[] loc = new String[1];
			String[] gr = new String[1];
			String[] gro = new String[1];

			// set grade_picker layout to alertdialog builder
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);

			alertDialogBuilder.setTitle("학교등록");

			alertDialogBuilder.setView(promptsView);

			// The dialog is only built here; it is shown by ConfirmHandler once the class list has
			// loaded.
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);

			Button btnOk = (Button) promptsView.findViewById(R.id.btnOk);
			Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
			TextView tv = (TextView) promptsView.findViewById(R.id.tvShowNumbers); // 팝업 타이틀
			TextView tempvalues = (TextView) promptsView.findViewById(R.id.tempvalues);
			TextView tempclcode = (TextView) promptsView.findViewById(R.id.tempcl_code);

			tv.setText(schoolName);

			final NumberPicker numberPicker = (NumberPicker) promptsView.findViewById(R.id.numberPicker); // 팝업의 객체세팅

			// 학반 반환 핸들러
			class ConfirmHandler extends JsonHttpResponseHandler {

				final RegisterClickListener registerClickListener;
				final String[] loc;
				final String[] gr;
				final String[] gro;
				final AlertDialog adialog;
				final NumberPicker  numberPicker;
				final Context context1;

				/**
				 * Keeps the click's listener, the shared arrays, the picker and the dialog so the
				 * asynchronous response can fill them.
				 */
				ConfirmHandler(RegisterClickListener rc, String[] loc,String[] gr, String[] gro, NumberPicker np, AlertDialog adialog, Context ctx){
					this.registerClickListener = rc;
					this.loc = loc;
					this.gr = gr;
					this.gro = gro;
					this.adialog = adialog;
					this.numberPicker = np;
					this.context1 = ctx;

				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					Log.e("학반", response.toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// Example: a response with two classes gives classNames ["학급정보없음", n1, n2] and
					// classCodes ["", c1, c2], so the picker ranges 0 to 2.
					if(response.length() > 0)
					{
						Log.e("학반", response.toString());
						// 학교 초기 정보 세팅
						registerClickListener.adapter.classNames = new String[response.length()+1];
						registerClickListener.adapter.classCodes = new String[response.length()+1];
						registerClickListener.adapter.classNames[0] = "학급정보없음";
						registerClickListener.adapter.classCodes[0] = "";
						for(int itera = 0; itera < response.length(); itera++) {

							try {
								JSONObject jsonChildNode = response.getJSONObject(itera);

								registerClickListener.adapter.classNames[itera+1] = jsonChildNode.getString("class_name");
								registerClickListener.adapter.classCodes[itera+1] = jsonChildNode.getString("cl_code");

								// Location, grade and group are taken from the first element only.
								if(itera == 0)
								{
									loc[0] = jsonChildNode.getString("sc_location");
									gr[0] = jsonChildNode.getString("sc_grade");
									gro[0] = jsonChildNode.getString("sc_group");
								}

							} catch (JSONException e) {
								// An element that fails to parse leaves its array slots null, and
								// the loop goes on with the next one.
								e.printStackTrace();
							}
						}
					}
					else
					{
						// An empty response leaves only the placeholder entry, so the picker's
						// maximum becomes 0.
						registerClickListener.adapter.classNames = new String[] {"학급정보없음"};
						registerClickListener.adapter.classCodes = new String[] {""};
					}
					numberPicker.setMinValue(0);
					// The maximum is the last array index, so the displayed values cover exactly
					// min through max.
					numberPicker.setMaxValue(registerClickListener.adapter.classNames.length - 1);
					numberPicker.setWrapSelectorWheel(true);
					numberPicker.setDisplayedValues(registerClickListener.adapter.classNames);
					// show it
					adialog.show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// When the request fails, the school is saved without class fields. loc, gr
					// and gro were never filled on this path, so they still hold null here.
					Log.e("학반", throwable.toString());

					registerClickListener.adapter.dbHelper = new SchoolDatabase(context1);

					ContentValues values = new ContentValues();
					values.put("code", registerClickListener.schoolCode);

					// NoClSchoolAvailable is queried by school code only; zero rows is the
					// condition for inserting.
					if(registerClickListener.adapter.dbHelper.NoClSchoolAvailable(values).getCount() == 0)
					{
						// 데이터베이스에 삽입
						ContentValues values2 = new ContentValues();
						values2.put("code", registerClickListener.schoolCode);
						values2.put("name", registerClickListener.schoolName);
						values2.put("address", registerClickListener.address);
						values2.put("logourl", registerClickListener.schoolLogo);
						values2.put("lat", registerClickListener.latitude);
						values2.put("lng", registerClickListener.longitude);
						values2.put("sc_location", loc[0]);
						values2.put("sc_grade", gr[0]);
						values2.put("sc_group", gro[0]);
						registerClickListener.adapter.dbHelper.insertSchool(values2);

						// After the insert, a toast shows and the dialog closes. The subscriber
						// then gets topics; with location A, grade 3 and group G they are lo_A,
						// gr_3, G, G_gr_3, G_lo_A, lo_A_gr_3 and G_lo_A_gr_3.
						UiHelper.appendAndToast(new StringBuilder(), registerClickListener.schoolName, "가 등록되었습니다.", context1, Toast.LENGTH_SHORT);
						adialog.dismiss();
						// 지역/학년/그룹 조합 토픽 구독
						registerClickListener.adapter.subscriber.subscribeSchool(
								registerClickListener.schoolName,
								registerClickListener.schoolCode,
								UiHelper.newBuilder("lo_").append(loc[0]).toString(),
								UiHelper.newBuilder("gr_").append(gr[0]).toString(),
								gro[0],
								gro[0] + "_gr_" + gr[0],
								gro[0] + "_lo_" + loc[0],
								UiHelper.newBuilder("lo_").append(loc[0]).append("_gr_").append(gr[0]).toString(),
								gro[0] + "_lo_" + loc[0] + "_gr_" + gr[0]
						);
						// custom model
						SchoolGroupInfo m = new SchoolGroupInfo();
						m.setSc_grade(gr[0]);
						m.setSc_location(loc[0]);
						m.setSc_code(registerClickListener.schoolCode);

					} else {
						Toast.makeText(context1,
								"이미 저장된 학교입니다.",Toast.LENGTH_SHORT).show();

						// An existing row only produces a toast and closes the dialog; nothing is
						// inserted or subscribed.
						adialog.dismiss();
					}
					// 데이터베이스 연결 닫기
					registerClickListener.adapter.dbHelper.closeDb();

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// String.valueOf is used because errorResponse may be null.
					Log.e("학반", String.valueOf(errorResponse), throwable);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					Log.e("학반", errorResponse.toString());

				}
			}

			// 학교 반(학년) + 지역 코드 호출
			RequestParams rp = new RequestParams();
			// Sending the school code with action_type "class" asks the server for that school's
			// class list.
			rp.put("sc_code", schoolCode);
			rp.put("action_type", "class");

			// Dialog display depends on this callback: only the JSONArray success path calls show.
			ApiClient.post2("get_school_list.php", "school", rp, new ConfirmHandler(this, loc, gr, gro, numberPicker, alertDialog, context));

			class onConfirmClickListener implements View.OnClickListener {

				final RegisterClickListener registerClickListener;
				final Context context1;
				final NumberPicker numberPicker;
				final String[] loc;
				final String[] gr;
				final String[] gro;
				final AlertDialog alertDialog;
				/**
				 * Reads the picker selection and the shared arrays when OK is pressed, after the
				 * handler has filled them.
				 */
				onConfirmClickListener(RegisterClickListener rc, Context context, NumberPicker np, String[] loc,String[] gr, String[] gro, AlertDialog adialog)
				{
					this.registerClickListener = rc;
					this.context1 = context;
					this.numberPicker = np;
					this.loc = loc;
					this.gr = gr;
					this.gro = gro;
					this.alertDialog = adialog;

				}
				@Override
				public void onClick(View v) {

					// A fresh database helper is opened per click and closed at the end of
					// onClick.
					registerClickListener.adapter.dbHelper = new SchoolDatabase(context1);

					ContentValues values = new ContentValues();
					values.put("code", registerClickListener.schoolCode);
					if(registerClickListener.adapter.classCodes != null) {
						// The picker value indexes both arrays. Example: value 2 stores
						// classCodes[2] as cl_info and classNames[2] as display_class.
						values.put("cl_info", registerClickListener.adapter.classCodes[numberPicker.getValue()]);
					}
					// schoolAvailable is queried with the code plus the selected class code; zero
					// rows leads to the insert.
					if(registerClickListener.adapter.dbHelper.schoolAvailable(values).getCount() == 0)
					{
						// 데이터베이스에 삽입
						ContentValues values2 = new ContentValues();
						values2.put("code", registerClickListener.schoolCode);
						values2.put("name", registerClickListener.schoolName);
						values2.put("address", registerClickListener.address);
						values2.put("logourl", registerClickListener.schoolLogo);
						values2.put("lat", registerClickListener.latitude);
						values2.put("lng", registerClickListener.longitude);
						values2.put("cl_info", registerClickListener.adapter.classCodes[numberPicker.getValue()]);
						values2.put("display_class", registerClickListener.adapter.classNames[numberPicker.getValue()]);
						values2.put("sc_location", loc[0]);
						values2.put("sc_grade", gr[0]);
						values2.put("sc_group", gro[0]);

						registerClickListener.adapter.dbHelper.insertSchool(values2);
						UiHelper.appendAndToast(new StringBuilder(), registerClickListener.schoolName, "가 등록되었습니다.", context1, Toast.LENGTH_SHORT);
						alertDialog.dismiss();
						// 선택한 학급 코드로 토픽 구독
						if(!"".equals(registerClickListener.adapter.classCodes[numberPicker.getValue()]))
						{
							// The selected class code itself is used as the messaging topic name.
							FirebaseMessaging.getInstance().subscribeToTopic(registerClickListener.adapter.classCodes[numberPicker.getValue()]);

						}

						// 지역/학년/그룹 조합 토픽 구독
						registerClickListener.adapter.subscriber.subscribeSchool(
								registerClickListener.schoolName,
								registerClickListener.schoolCode,
								UiHelper.newBuilder("lo_").append(loc[0]).toString(),
								UiHelper.newBuilder("gr_").append(gr[0]).toString(),
								gro[0],
								gro[0] + "_gr_" + gr[0],
								gro[0] + "_lo_" + loc[0],
								UiHelper.newBuilder("lo_").append(loc[0]).append("_gr_").append(gr[0]).toString(),
								gro[0] + "_lo_" + loc[0] + "_gr_" + gr[0]
						);

					} else {
						Toast.makeText(context1,
								"이미 저장된 학교입니다.",Toast.LENGTH_SHORT).show();

						alertDialog.dismiss();
					}
					registerClickListener.adapter.dbHelper.closeDb();

				}
			}

			// Cancel only dismisses the dialog, so nothing is saved.
			class OnclickListener implements View.OnClickListener{

				final AlertDialog alertDialog;
				OnclickListener(AlertDialog aDialog)
				{
					alertDialog = aDialog;
				}
				@Override
				public void onClick(View v) {

					alertDialog.dismiss();

				}
			}

			// OK and the handler receive the same loc, gr and gro arrays, so values written by the
			// response are visible when OK is pressed.
			onConfirmClickListener ocl = new onConfirmClickListener(this, context, numberPicker, loc, gr, gro, alertDialog);

			// 확인버튼
			btnOk.setOnClickListener(ocl);

			// value change listener
			numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

				}

			});

			// Both buttons are wired before the dialog can be shown, since only the asynchronous
			// response shows it.
			btnCancel.setOnClickListener(new OnclickListener(alertDialog));

		}
	}

	@Override
	public void onBindViewHolder(SchoolSearchAdapter.SchoolViewHolder holder, int position)
	{
		// 바깥쪽 card view에 붙이는 것이 아님
		String name = schools.get(position).getSchoolName();
		String logo = schools.get(position).getSchoolLogo();
		String lat = schools.get(position).getLatitude();
		String lon = schools.get(position).getLongitude();
		String code = schools.get(position).getSchoolCode();
		String add = schools.get(position).getAddress();
		schools.get(position).getClassInfo();



		holder.schoolNameText.setText(name);

		holder.addressText.setText(add);

		// The logo address is the prefix plus the school code; for example, code S1 gives the
		// prefix followed by S1. The drawables in displayOptions stand in while loading or on
		// failure.
		imageLoader.displayImage(UiHelper.buildString(new StringBuilder(), logoUrlPrefix, code), holder.logoImage, displayOptions, null);

		// A new listener is set on each bind so a recycled row registers its current school, not
		// the one it showed before.
		holder.registerButton.setOnClickListener(new RegisterClickListener(this, name, code, add, logo, lat, lon));

	}

}
