/*
 * Shows a searchable list of schools in a RecyclerView and lets the user register one of them in
 * the local school database through a dialog. A caller hands the full list to addAllList, after
 * which filter narrows the shown rows by name while a private copy keeps every school. Tapping a
 * row opens a dialog prefilled with the school name. Its OK button looks up the school code
 * together with the grade and class text, inserts a row only when the lookup comes back empty, and
 * then reports the school through the register callback.
 */
package com.belrorio.damoa.common;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import common.image.display.util.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.belrorio.damoa.R;
import com.belrorio.damoa.database.SchoolDatabase;
import com.belrorio.damoa.model.SchoolProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder> {

    /**
     * Receives the school just inserted into the local database; it is not called when the lookup
     * finds the school already stored.
     */
    public interface SchoolRegisterCallback{
        void onRegistCallback(SchoolProfile profile);
    }

    /**
     * Unfiltered copy of the schools from the last addAllList call; filter reads from it and never
     * changes it.
     */
    private List<SchoolProfile> allSchools;
    /**
     * Rows currently on screen. After addAllList this is the very list object the caller passed
     * in, so the clear and add calls in filter also change the caller's list.
     */
    private ArrayList<SchoolProfile> shownSchools;
    SchoolSelectActivity activity;

    private SchoolRegisterCallback callback;

    /**
     * Starts with empty lists, so no rows appear until addAllList is called. The same school logo
     * drawable is passed in all three drawable slots of the display options.
     */
    SchoolAdapter(SchoolSelectActivity activity, SchoolRegisterCallback callback){
        this.callback = callback;
        this.shownSchools = new ArrayList<>();
        this.allSchools = new ArrayList<>();
        this.logoBaseUrl = "https://school-server.example/files/school_logo/";
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = UiHelper.createDisplayOptions(true, true, R.drawable.school_logo_70, R.drawable.school_logo_70, R.drawable.school_logo_70);

        this.activity = activity;
        this.activity.getType();

    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder{
        private final TextView schoolNameView;
        private final TextView addressView;
        private final ImageView logoView;
        private final LinearLayout layout;

        SchoolViewHolder(View view){
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.item_layout_select);

            schoolNameView = (TextView)view.findViewById(R.id.school_name_select);
            addressView = (TextView)view.findViewById(R.id.school_address);
            logoView = (ImageView)view.findViewById(R.id.school_logo_select);

        }
    }

    /**
     * The passed list becomes the shown list and a separate copy becomes the full list, so
     * filtering can restore every entry even after the shown list is cleared.
     */
    public void addAllList(ArrayList<SchoolProfile> schools){
        shownSchools = schools;
        allSchools = new ArrayList<>();
        allSchools.addAll(shownSchools);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown rows from the full list by case-insensitive substring match on the school
     * name. For example, with "Seoul High" and "Busan Middle" loaded, the query "SEO" becomes
     * "seo" and keeps only "Seoul High". An empty query restores every school, and a null query
     * throws before anything is cleared.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Emptied first because the loop below appends matches rather than replacing rows.
        shownSchools.clear();
        if (charText.length() == 0) {
            shownSchools.addAll(allSchools);
        }
        else
        {
            for (SchoolProfile wp : allSchools)
            {
                if (wp.getSchoolName().toLowerCase().contains(charText))
                {
                    shownSchools.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so every position given to onBindViewHolder indexes
        // shownSchools.
        return this.shownSchools.size();
    }

    @Override
    public SchoolViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_select_row, parent, false);
        return new SchoolViewHolder(view);
    }

    /**
     * The school code is appended to this base to form each logo request.
     */
    private String logoBaseUrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Opened anew on every OK click in the registration dialog and closed at the end of that same
     * click.
     */
    private SchoolDatabase database;

    /**
     * The second parameter is the adapter position. Fills the name, address and logo, then
     * installs a click handler that builds a new registration dialog for this row's school on each
     * tap.
     */
    @Override
    public void onBindViewHolder(final SchoolViewHolder holder, int vt) {

        final SchoolProfile profile = shownSchools.get(vt);
        holder.schoolNameView.setText(profile.getSchoolName());
        holder.addressView.setText(profile.getAddress());

        profile.getClassInfo();

        // Example: a school with code "S100" loads its logo from the base address with "S100"
        // appended.
        imageLoader.displayImage(this.logoBaseUrl + profile.getSchoolCode(), holder.logoView, displayOptions, null);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final Context context = v.getContext();

                    LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptView = layoutInflaterAndroid.inflate(R.layout.dialog_addmember, null);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("학교등록");
                    alertDialog.setView(promptView);

                    final EditText schoolName = (EditText) promptView.findViewById(R.id.school);
                    final EditText grade = (EditText) promptView.findViewById(R.id.grade);
                    final EditText clazz = (EditText) promptView.findViewById(R.id.cclass);

                    Button btnOk = (Button) promptView.findViewById(R.id.btnOk);
                    Button btnCancel = (Button) promptView.findViewById(R.id.btnCancel);

                    // The dialog is created before the buttons get their listeners, so both
                    // listeners dismiss this same instance.
                    final AlertDialog alertOK = alertDialog.create();

                    schoolName.setText(profile.getSchoolName());

                    alertOK.setCanceledOnTouchOutside(true);
                    alertOK.show();

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            database = new SchoolDatabase(context);

                            ContentValues checkValues = new ContentValues();
                            checkValues.put("code", profile.getSchoolCode());
                            // cl_info is the grade text followed directly by the class text;
                            // for example, grade "3" and class "2" give "32".
                            checkValues.put("cl_info", "" + grade.getText() + clazz.getText());

                            // The lookup receives both the code and cl_info; only an empty result
                            // leads to the insert and the callback, otherwise a message says the
                            // school is already saved.
                            if (database.schoolAvailable(checkValues).getCount() == 0) {

                                ContentValues values = new ContentValues();
                                values.put("code", profile.getSchoolCode());
                                values.put("name", profile.getSchoolName());
                                values.put("address", profile.getAddress());
                                values.put("logourl", profile.getSchoolLogo());
                                values.put("lat", profile.getLatitude());
                                values.put("lng", profile.getLongitude());
                                values.put("cl_info", "" + grade.getText() + clazz.getText());

                                // The stored row copies the profile fields plus the same cl_info
                                // text used in the lookup.
                                database.insertSchool(values);

                                Toast.makeText(context, profile.getSchoolName() + "가 등록되었습니다.", Toast.LENGTH_SHORT).show();

                                alertOK.dismiss();

                                // Runs after the dialog is dismissed; SchoolSelectActivity passes
                                // itself as this callback.
                                callback.onRegistCallback(profile);
                            } else {
                                Toast.makeText(context, "이미 저장된 학교입니다.", Toast.LENGTH_SHORT).show();
                                alertOK.dismiss();
                            }

                            // Reached on both branches, so the database is closed whether or not a
                            // row was inserted.
                            database.closeDb();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertOK.dismiss();
                        }
                    });

            }

        });

    }
}
