/*
 * Builds a survey form at runtime from a JSON string, adding a title, an optional description and
 * one answer view for each question. On submit it collects the answers into a JSON object and
 * returns it to the caller. questions and answerViews are filled in the same loop, so index i of
 * one always matches index i of the other, and onClick relies on this to pair each question with
 * its view.
 */
package com.belrorio.damoa.androidsurvey;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorio.damoa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the survey in the extra "json_survey" (get_survey_content.php's reply):
 * "survey_properties" {intro_message, end_message} and "questions", each with question_type
 * (Radioboxes, Checkboxes, String, StringMultiline, Number), question_title, description,
 * required and choices. Submitting with every required question answered returns RESULT_OK with
 * the answers ("answers", JSON keyed by question title) and "mb_phone".
 */
public class SurveyActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SurveyActivity";

    private String mbPhone;
    private String endMessage = "";
    private final List<JSONObject> questions = new ArrayList<>();
    // One answer view per question: RadioGroup, LinearLayout of CheckBoxes, or EditText
    private final List<View> answerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        // mb_phone is not used here; it is only handed back unchanged in the result.
        mbPhone = getIntent().getStringExtra("mb_phone");
        TextView introView = (TextView) findViewById(R.id.survey_intro);
        LinearLayout container = (LinearLayout) findViewById(R.id.survey_questions);
        Button submit = (Button) findViewById(R.id.btn_survey_submit);
        submit.setOnClickListener(this);

        // Any failure lands in the catch, which shows a toast and closes the screen. That includes
        // a missing or malformed json_survey and a missing questions array.
        try {
            JSONObject survey = new JSONObject(getIntent().getStringExtra("json_survey"));
            JSONObject properties = survey.optJSONObject("survey_properties");
            // Without survey_properties the intro stays as laid out and endMessage stays empty, so
            // no closing toast is shown.
            if (properties != null) {
                introView.setText(properties.optString("intro_message", ""));
                endMessage = properties.optString("end_message", "");
            }
            JSONArray list = survey.getJSONArray("questions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject question = list.getJSONObject(i);
                questions.add(question);
                answerViews.add(addQuestion(container, question));
            }
        } catch (Exception e) {
            Log.e(TAG, "survey", e);
            Toast.makeText(this, "설문을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private View addQuestion(LinearLayout container, JSONObject question) {
        TextView title = new TextView(this);
        // Required questions get " *" after the title, and a missing title shows as an empty
        // string.
        title.setText(question.optString("question_title") + (question.optBoolean("required") ? " *" : ""));
        title.setTextSize(16);
        title.setPadding(0, 24, 0, 8);
        container.addView(title);

        String description = question.optString("description", "");
        if (!description.isEmpty()) {
            TextView desc = new TextView(this);
            desc.setText(description);
            container.addView(desc);
        }

        String type = question.optString("question_type");
        JSONArray choices = question.optJSONArray("choices");
        View answer;
        // Type names are matched without regard to case. A choice type with no choices array, and
        // any unknown type, falls through to a plain text field.
        if ("Radioboxes".equalsIgnoreCase(type) && choices != null) {
            RadioGroup group = new RadioGroup(this);
            for (int c = 0; c < choices.length(); c++) {
                RadioButton button = new RadioButton(this);
                button.setText(choices.optString(c));
                group.addView(button);
            }
            answer = group;
        } else if ("Checkboxes".equalsIgnoreCase(type) && choices != null) {
            LinearLayout boxes = new LinearLayout(this);
            boxes.setOrientation(LinearLayout.VERTICAL);
            for (int c = 0; c < choices.length(); c++) {
                CheckBox box = new CheckBox(this);
                box.setText(choices.optString(c));
                boxes.addView(box);
            }
            answer = boxes;
        } else {
            EditText edit = new EditText(this);
            // Number allows only digits, StringMultiline wraps over at least three lines, and
            // String keeps the EditText defaults.
            if ("Number".equalsIgnoreCase(type)) {
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("StringMultiline".equalsIgnoreCase(type)) {
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                edit.setMinLines(3);
            }
            answer = edit;
        }
        container.addView(answer);
        return answer;
    }

    /**
     * The question's answer: the chosen text, a JSONArray of ticked choices, or the typed text;
     * null when nothing was given.
     */
    private Object readAnswer(View view) {
        // RadioGroup is tested first because it is itself a LinearLayout and would otherwise reach
        // the checkbox branch.
        if (view instanceof RadioGroup) {
            RadioGroup group = (RadioGroup) view;
            // With nothing chosen the checked id is -1, which finds no view, so the answer is
            // null.
            View checked = group.findViewById(group.getCheckedRadioButtonId());
            return checked == null ? null : ((RadioButton) checked).getText().toString();
        } else if (view instanceof EditText) {
            // Trimming makes whitespace-only input count as unanswered.
            String text = ((EditText) view).getText().toString().trim();
            return text.isEmpty() ? null : text;
        } else {
            // Any other view is taken to be the LinearLayout of CheckBoxes that addQuestion built.
            LinearLayout boxes = (LinearLayout) view;
            JSONArray ticked = new JSONArray();
            for (int c = 0; c < boxes.getChildCount(); c++) {
                CheckBox box = (CheckBox) boxes.getChildAt(c);
                if (box.isChecked()) ticked.put(box.getText().toString());
            }
            // Ticked boxes are listed in display order, for example ["Mon","Wed"]; if none is
            // ticked, the question counts as unanswered.
            return ticked.length() == 0 ? null : ticked;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_survey_submit) return;
        JSONObject answers = new JSONObject();
        try {
            for (int i = 0; i < questions.size(); i++) {
                JSONObject question = questions.get(i);
                Object answer = readAnswer(answerViews.get(i));
                // Questions are checked in order. The first unanswered required question stops the
                // submit with a toast naming it, nothing is returned, and the answers built so far
                // are dropped.
                if (answer == null) {
                    if (question.optBoolean("required")) {
                        Toast.makeText(this, question.optString("question_title") + " : 응답해 주세요.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    continue;
                }
                // Unanswered optional questions are left out of the object rather than stored as
                // null. Answers are keyed by title, so if two questions share a title only the
                // later answer is kept. Example: A is required and "Yes" was chosen, B is optional
                // and left blank, which gives {"A":"Yes"}.
                answers.put(question.optString("question_title"), answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!endMessage.isEmpty()) {
            Toast.makeText(this, endMessage, Toast.LENGTH_SHORT).show();
        }
        Intent result = new Intent();
        result.putExtra("answers", answers.toString());
        result.putExtra("mb_phone", mbPhone);
        // The result is set before finish, so the caller receives RESULT_OK with both extras.
        setResult(RESULT_OK, result);
        finish();
    }
}
