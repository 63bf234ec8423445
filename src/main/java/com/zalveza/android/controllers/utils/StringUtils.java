/*
 * Builds display text for asset details (year, running time, genre lists, clickable director and
 * cast names, localized rating and language names) and converts timestamps to and from the fixed
 * pattern "yyyyMMdd_HHmmss". Every method is static and keeps no state. The three date helpers
 * share that pattern, so a string from getCurrentTimeinString can be parsed back by stringToDate
 * or passed to getDaysBetweenDates.
 */
package com.zalveza.android.controllers.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.AssetCast;
import com.zalveza.android.api.models.asset.AssetCategory;
import com.zalveza.android.api.models.asset.AssetCrew;
import com.zalveza.android.views.customes.MyClickableSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StringUtils {

    public static String getYear(int releaseYear) {
        // Zero or negative years give an empty string, so the caller shows nothing.
        return releaseYear > 0 ? String.valueOf(releaseYear) : "";
    }

    public static String getDuration(Context context, int seconds) {
        // Only exactly zero gets the dash placeholder.
        if (seconds == 0) {
            return "-";
        }
        String text;
        // Leftover seconds under a minute are dropped and hours are not capped; for example 3725
        // seconds gives hours 1 and minutes 2, formatted as "1", the hours abbreviation, a space,
        // "02" and the minutes abbreviation.
        int minutes = (seconds / 60) % 60;
        int hours = (seconds / 60) / 60;
        String minuteChars = context.getResources().getString(R.string.minutes_abbrevation);
        if (hours == 0) {
            // Under an hour only minutes are shown, zero-padded to two digits, so 300 seconds
            // gives "05" plus the minutes abbreviation.
            text = String.format("%02d%s", minutes, minuteChars);
        } else {
            String hourChars = context.getResources().getString(R.string.hours_abbrevation);
            text = String.format("%d%s %02d%s", hours, hourChars, minutes, minuteChars);
        }
        return text;
    }

    public static String getCategories(ArrayList<AssetCategory> categories) {

        if (categories == null || categories.isEmpty())
            return "";
        // Titles are joined with "  |  " and no separator follows the last one, so titles A, B, C
        // give "A  |  B  |  C".
        StringBuilder categoryTextBuilder = new StringBuilder();
        for (int i=0; i < categories.size(); i++)
        {
            categoryTextBuilder.append(categories.get(i).getTitle());
            if(i != categories.size()-1){
                categoryTextBuilder.append("  |  ");
            }
        }
        return categoryTextBuilder.toString();
    }

    /**
     * Keeps crew members whose role equals ROLE_DIRECTOR ignoring case and makes each name a
     * MyClickableSpan built from that name, joined by ", ". A null or empty crew list, or one with
     * no director, falls through to the grey not-available text.
     */
    public static SpannableStringBuilder getDirector(Context context, ArrayList<AssetCrew> crew) {
        SpannableStringBuilder spannableSB = new SpannableStringBuilder();
        if(crew != null && !crew.isEmpty()){
            ArrayList<AssetCrew> directors = new ArrayList<>();
            for (AssetCrew c:crew) {
                if(c.getRole().equalsIgnoreCase(AssetCrew.ROLE_DIRECTOR)){
                    directors.add(c);
                }
            }
            if (!directors.isEmpty()) {
                Spannable.Factory spanableFactory = Spannable.Factory.getInstance();
                // The loop stops one short so the last name is added after it without a trailing
                // comma.
                for (int i = 0; i < directors.size() - 1; i++) {
                    String directorName = directors.get(i).getName();
                    Spannable spannable = spanableFactory.newSpannable(directorName);
                    MyClickableSpan clickableSpan = new MyClickableSpan(
                            spannable.toString(), context);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the ", " appended next from joining the
                    // clickable range.
                    spannable.setSpan(clickableSpan, 0, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableSB.append(spannable).append(", ");
                }
                Spannable spannable = spanableFactory.newSpannable(directors.get(directors.size() - 1).getName());
                MyClickableSpan clickableSpan = new MyClickableSpan(
                        spannable.toString(), context);
                spannable.setSpan(clickableSpan, 0, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableSB.append(spannable);
                return spannableSB;
            }
        }
        spannableSB.append(context.getResources().getString(R.string.txt_not_available));
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(68, 68, 68));
        // The whole placeholder is coloured dark grey, in place of the clickable names.
        spannableSB.setSpan(fcs, 0, spannableSB.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableSB;
    }

    /**
     * Same layout as getDirector but with no role filter, so every cast member becomes a clickable
     * name; a null or empty list gives the grey not-available text.
     */
    public static SpannableStringBuilder getStarring(Context context, ArrayList<AssetCast> cast) {
        SpannableStringBuilder spannableSB = new SpannableStringBuilder();
        if(cast == null || cast.isEmpty()){
            spannableSB.append(context.getResources().getString(R.string.txt_not_available));
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(68, 68, 68));
            spannableSB.setSpan(fcs, 0, spannableSB.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableSB;
        }
        Spannable.Factory spanableFactory = Spannable.Factory.getInstance();
        for (int i = 0; i < cast.size() - 1; i++) {
            String starName = cast.get(i).getName();
            Spannable spannable = spanableFactory.newSpannable(starName);
            MyClickableSpan clickableSpan = new MyClickableSpan(
                    spannable.toString(), context);
            spannable.setSpan(clickableSpan, 0, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableSB.append(spannable).append(", ");
        }
        Spannable spannable = spanableFactory.newSpannable(cast.get(cast.size() - 1).getName());
        MyClickableSpan clickableSpan = new MyClickableSpan(
                spannable.toString(), context);
        spannable.setSpan(clickableSpan, 0, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableSB.append(spannable);


        return spannableSB;
    }

    public static String getLocalizedRating(Context context, String originalRating){
        String rating="";

        // Keys must match exactly in lowercase; any other value returns an empty string, and a
        // null rating throws NullPointerException because a switch on a null String does.
        switch (originalRating){
            case "teens":
                rating = context.getString(R.string.teens);
                break;
            case "older kids":
                rating = context.getString(R.string.older_kids);
                break;
            case "little kids":
                rating = context.getString(R.string.little_kids);
                break;
            case "adults":
                rating = context.getString(R.string.adults);
                break;
        }

        return rating;
    }

    /**
     * Each id is matched ignoring case against ISO 639-3 codes, and the first match's name is
     * kept. Ids with no match are skipped, so ids that all fail give an empty string, not the
     * placeholder. Names are joined with "," and no space.
     */
    public static String getLocalizedLanguages(ArrayList<String> languagesIds, ArrayList<ModelLanguage> allLanguages , Context context){
        String languages="";
        if (languagesIds.size() > 0){
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < languagesIds.size(); i++) {
                String iso = languagesIds.get(i);
                for (int j = 0; j < allLanguages.size(); j++) {
                    if (iso.equalsIgnoreCase(allLanguages.get(j).getIso_639_3())) {
                        names.add(allLanguages.get(j).getName());
                        break;
                    }
                }
            }
            languages = TextUtils.join(",",names);
        }
        else {
            languages = context.getResources().getString(R.string.txt_not_available);
        }
        return languages;
    }

    public static String getCurrentTimeinString(){
        // The pattern uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime;
    }

    public static Date stringToDate(String dateString){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses both strings with an English locale and returns whole days from dateText1 to
     * dateText2, negative when the second is earlier; if either string fails to parse, it returns
     * 0.
     */
    public static long getDaysBetweenDates(String dateText1, String dateText2) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.ENGLISH
        );
        long numberOfDays = 0L;
        Date date1, date2;
        try {
            date1 = dateFormat.parse(dateText1);
            date2 = dateFormat.parse(dateText2);
            numberOfDays = getUnitBetweenDates(date1, date2, TimeUnit.DAYS);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("days",""+numberOfDays);
        return numberOfDays;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        // TimeUnit.convert truncates toward zero, so a 36-hour gap gives 1 day and a gap of minus
        // 36 hours gives -1.
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

}
