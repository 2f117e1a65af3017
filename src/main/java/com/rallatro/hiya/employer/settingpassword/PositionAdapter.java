/*
 * Supplies autocomplete rows of job titles with the typed text in bold, filtering against a copy
 * of the starting list. performFiltering runs off the main thread, records the trimmed text in
 * filter and collects the matches. publishResults copies those matches into the shared list and
 * notifies. getView then reads that same list and the same filter text.
 */
package com.rallatro.hiya.employer.settingpassword;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.rallatro.hiya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job title suggestions for the position title field. Like SkillAdapter it filters in place: the
 * matches are written back into the caller's own list, so the caller can look up the picked title
 * with list.get(position).
 */
public class PositionAdapter extends ArrayAdapter<PositionTitleVO> {

    /**
     * This is the very list passed in, which also backs ArrayAdapter, so refilling it changes what
     * the caller and getCount see.
     */
    private List<PositionTitleVO> filteredList;
    /**
     * A snapshot taken in the constructor; every filter pass searches it, so items the caller adds
     * later are never offered.
     */
    private List<PositionTitleVO> allItems;
    private Context context;
    /**
     * Written by performFiltering and read by getView to find the part to bold.
     */
    private String filter = "";
    private Typeface typeface;

    public PositionAdapter(Context context, ArrayList<PositionTitleVO> objects) {
        super(context, 0, objects);
        this.context = context;
        this.filteredList = objects;
        allItems = new ArrayList<PositionTitleVO>(objects);
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.employer_position_title, parent, false);
        }
        TextView txtViewPositionTitle = (TextView) view.findViewById(R.id.txtViewPositionTitle);
        txtViewPositionTitle.setTypeface(typeface);

        String title = filteredList.get(position).getJobTitle();
        // The typed text is shown in bold inside the title, e.g. "man" in "Store Manager".
        int start = title.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));
        // An empty filter matches at 0, so the length test keeps plain text when nothing is typed;
        // for example, "sales" in "Retail Sales Lead" starts at 7 and bolds 7 to 12.
        if (start != -1 && filter.length() > 0) {
            Spannable spanRange = new SpannableString(title);
            // A single empty state set makes the colour apply in every state, so the matched part
            // is always black.
            ColorStateList textColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
            spanRange.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, textColor, null),
                    start, start + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtViewPositionTitle.setText(spanRange);
        } else {
            txtViewPositionTitle.setText(title);
        }
        return view;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text put into the field when a suggestion is picked.
            return ((PositionTitleVO) resultValue).getJobTitle();
        }

        /** Titles containing the typed text (any case); all titles for empty text. */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<PositionTitleVO> matches = new ArrayList<PositionTitleVO>();
            // Surrounding spaces are dropped, so " man " matches like "man"; null counts as empty
            // and returns every title.
            filter = constraint == null ? "" : constraint.toString().trim();
            String text = filter.toLowerCase(Locale.US);
            for (PositionTitleVO item : allItems) {
                if (text.length() == 0 || item.getJobTitle().toLowerCase(Locale.US).contains(text)) {
                    matches.add(item);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = matches;
            filterResults.count = matches.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no match the list keeps its last results; the drop-down is closed anyway.
            if (results != null && results.count > 0) {
                // publishResults runs on the main thread, so the shared list only changes on the
                // thread where getView reads it.
                filteredList.clear();
                filteredList.addAll((List<PositionTitleVO>) results.values);
                notifyDataSetChanged();
            }
        }
    };
}
