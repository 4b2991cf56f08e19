/*
 * Lists each day of the month held by the given Calendar as a RecyclerView cell, one cell per day.
 * getItemCount sizes the list from that month's length, onBindViewHolder labels position p as day
 * p+1 with the "일" suffix, and print works out which weekday that day falls on, so Saturdays show
 * blue, Sundays red and other days black. Only the year and month of the passed Calendar are read.
 */
package com.belrorio.damoa.main_sosik;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;

import java.util.Calendar;

public class CalendarAdapter extends RecyclerView.Adapter {
    Context context;
    Calendar calendar;

    public CalendarAdapter(Context context, Calendar calendar) {
        this.calendar = calendar;
        this.context = context;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = View.inflate(context, R.layout.item_date, null);

        return new DateViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever makes DateViewHolder instances for
        // this adapter.
        DateViewHolder dateViewHolder = (DateViewHolder)holder;
        dateViewHolder.date_txt.setText(String.valueOf(position + 1) + "일");

        // print returns 0 for Sunday through 6 for Saturday, so 6 picks the Saturday colour and 0
        // the Sunday colour.
        if (print(position) == 6){
            dateViewHolder.date_txt.setTextColor(Color.BLUE);

        }
        else if (print(position) == 0){
            dateViewHolder.date_txt.setTextColor(Color.RED);
        }
        else{
            dateViewHolder.date_txt.setTextColor(Color.BLACK);
        }


    }
    public int print(int position) {
        // 출력될 요일을 저장하는 배열 선언
        String[] day = { "일","월", "화", "수", "목", "금", "토" };
        Calendar currentday = Calendar.getInstance();
        int selectyear = calendar.get(Calendar.YEAR);
        int selectmonth = calendar.get(Calendar.MONTH);
        // 해당년, 월, 일 셋팅
        currentday.set(Calendar.YEAR, selectyear);
        currentday.set(Calendar.MONTH, selectmonth);
        currentday.set(Calendar.DAY_OF_MONTH, position + 1);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting one maps it
        // to 0–6; for example, a Saturday gives 7 - 1 = 6.
        return (currentday.get(Calendar.DAY_OF_WEEK) - 1);
    }

    @Override
    public int getItemCount() {
        // For example, a 30-day month gives 30 rows, positions 0–29, shown as days 1–30.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView date_txt;

        public DateViewHolder(View itemView) {
            super(itemView);
            date_txt = (TextView)itemView.findViewById(R.id.date_text);
        }
    }
}
