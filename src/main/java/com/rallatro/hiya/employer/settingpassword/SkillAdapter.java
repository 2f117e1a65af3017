/*
 * Supplies SkillsVO rows to a view that filters as text is typed, and bolds the typed text inside
 * each skill name. The Filter matches case-insensitively against a copy taken at construction and
 * writes the matches into filteredList, which getView and getCount both read. The last query is
 * kept in a field so getView can find the text to highlight. filteredList and originalList are the
 * same list that was passed in.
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

public class SkillAdapter extends ArrayAdapter<SkillsVO> {

	private List<SkillsVO> originalList;
	/**
	 * A snapshot of the initial items. Every non-empty query searches this copy, so later changes
	 * to the passed list do not change which skills can match.
	 */
	private List<SkillsVO> tempItems;
	private List<SkillsVO> dataList;
	private List<SkillsVO> filteredList;
	private Context context;
	/**
	 * The last constraint, which getView uses to find the text to bold. It starts empty.
	 */
	private String filter="";
	/**
	 * Static, so each new adapter replaces the font that every instance then uses.
	 */
	public static Typeface typeface;



	public SkillAdapter(Context context, List<SkillsVO> objects) {
		super(context, 0, objects);
		this.context = context;
		this.originalList = objects;
		this.filteredList = objects;
		tempItems = new ArrayList<SkillsVO>(objects);
		dataList = new ArrayList<SkillsVO>(objects);
		typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helvetica_neue));

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.employer_position_title, parent, false);
		}

		// Rows come from filteredList, so position is an index into the current filter result.
		SkillsVO skill = filteredList.get(position);


		if (skill != null) {

			TextView txtViewPositionTitle = (TextView)view.findViewById(R.id.txtViewPositionTitle);

			txtViewPositionTitle.setTypeface(typeface);


			String fullString  = skill.getSkillName();

			 // Both strings are lower-cased, so the match ignores case. For "Java Developer" with
			 // filter "dev", start is 5 and end is 8, which bolds "Dev". With an empty filter,
			 // start is 0 and the span is empty.
			 int startIndexOfSearchText = fullString.toLowerCase(Locale.US).indexOf(filter.toLowerCase(Locale.US));

			// this gives you the end index of searched text
			 int endIndexOfSearchText = startIndexOfSearchText + filter.length();

			 if(startIndexOfSearchText != -1){

			 	// if searched text is found make it bold
				 Spannable spanRange = new SpannableString(fullString);

				 // A single state with no conditions, so the highlighted part is black in every
				 // state.
				 ColorStateList textColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
				 // apply bold text style to searched text
				 spanRange.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, textColor, null), startIndexOfSearchText, endIndexOfSearchText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				 // set to text view
				 txtViewPositionTitle.setText(spanRange);
			 }else{ // if no searchtext found then show it as regular
				 txtViewPositionTitle.setText(fullString);
			 }
		}


		return view;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}
	/**
	 * convertResultToString makes a picked row put its skill name into the text field.
	 */
	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((SkillsVO)(resultValue)).getSkillName();
		}
		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			List<SkillsVO> dataList = new ArrayList<SkillsVO>();
			// The raw constraint is stored untrimmed for highlighting, while matching below uses a
			// trimmed, lower-cased copy.
			filter = constraint.toString();
			Filter.FilterResults filterResults = new Filter.FilterResults();
			if(constraint != null && constraint.length() != 0) {

				String filter = constraint.toString().toLowerCase().trim();

				for(SkillsVO skill : tempItems){

					if(skill.getSkillName().toLowerCase().contains(filter)){
						dataList.add(skill);
					}

				}

			}else{
				// An empty query brings back the full list of items.
				dataList.addAll(originalList);
			}

			filterResults.values = dataList;
			filterResults.count = dataList.size();

			return filterResults;
		}
		@Override
		protected void publishResults(CharSequence contraint, Filter.FilterResults results) {
			// A query with no matches leaves the previous rows in place instead of emptying the
			// list.
			if(results != null && results.count > 0) {
				filteredList.clear();
				filteredList.addAll((List<SkillsVO>)results.values);
				notifyDataSetChanged();
			}

		}
	};

	@Override
	public int getCount() {
		// The count follows filteredList, so it changes with every published filter result.
		return filteredList.size();
	}

}
