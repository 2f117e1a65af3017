/*
 * Binds PositionSearchVO entries to the rows of a RecyclerView list of employer positions.
 * onCreateViewHolder inflates a row and builds a DataObjectHolder, which looks up its views,
 * remembers the date label's default text and color, and applies the typeface that the adapter
 * constructor loaded into a static field. onBindViewHolder turns each VO's stored codes and
 * strings into display text, and it resets every view it might change because holders are reused.
 * Row clicks go from the holder to the adapter and on to an optional OnItemClickListener, while
 * the Edit button opens CreatePositionFragment for that row.
 */
package com.rallatro.hiya.employer.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatro.hiya.R;
import com.rallatro.hiya.employer.createposition.CreatePositionFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PositionSearchAdapter extends RecyclerView.Adapter<PositionSearchAdapter.DataObjectHolder> {
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show in the rows
     * once the adapter is notified.
     */
    private ArrayList<PositionSearchVO> items;
    private Context mContext;
    /**
     * Static so that DataObjectHolder, a static nested class, can read it. Each new adapter
     * replaces it, and holders read it when they are built, so the constructor loads it first.
     */
    public static Typeface typeface;

    private AdapterView.OnItemClickListener mOnItemClickListener;




    public PositionSearchAdapter(Context micontext, ArrayList<PositionSearchVO> items) {
        this.mContext = micontext;
        this.items = items;
        typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_helvetica_neue));

    }



    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.employer_position_searches_items,
                        parent, false);
        // The holder keeps this adapter so its click handler can reach onItemHolderClick.
        DataObjectHolder dataObjectHolder = new DataObjectHolder(v, this);
        return dataObjectHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
     * Sets the listener that is notified when a row of the list is clicked.
     * */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /*
     * This method is called on list row item click.
     * */
    private void onItemHolderClick(DataObjectHolder holder) {
        if (mOnItemClickListener != null) {
            // Passes null for the AdapterView parent, so listeners must not use that argument. The
            // id comes from the holder, and this adapter does not override getItemId.
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {


        // A non-empty shortlist name is shown in place of the job title. Both default to "" in the
        // VO, so these checks only meet null if a setter was given null.
        if (!items.get(position).getShortListName().equalsIgnoreCase("")) {
            holder.txtViewCandiIdleRole.setText(items.get(position).getShortListName());
        } else {
            holder.txtViewCandiIdleRole.setText(items.get(position).getJobTitle());
        }

        // With an invite status, the label shows "invites pending" and the date text is cleared.
        if(!items.get(position).getInviteStatus().equalsIgnoreCase("")) {
            holder.txtViewDateLabel.setText(R.string.invites_pending);
            holder.txtViewDateLabel.setTextColor(ContextCompat.getColor(mContext,R.color.color_salmon2));
            holder.txtViewDate.setText("");
        }
        else
        {
            // Restoring the label text and color captured when the holder was created undoes any
            // pending-invite styling that a reused holder still carries from another row.
            holder.txtViewDateLabel.setText(holder.defaultDateLabelText);
            holder.txtViewDateLabel.setTextColor(holder.defaultDateLabelColors);
            holder.txtViewDate.setText(items.get(position).getDate());
        }

        holder.txtViewCompanyName.setText(items.get(position).getCompanyName());
        // The "-" placeholder is set first so that a reused row never keeps the previous row's
        // location. Only the part before the first comma is shown: "A, B" shows "A".
        holder.txtViewLocation.setText("-");
        if (!items.get(position).getLocation().equalsIgnoreCase("")) {
            String[] arrayLocation = items.get(position).getLocation().split(",");
            holder.txtViewLocation.setText(arrayLocation[0]);
        }

        // Codes "1" to "4" map to availability strings. Any other value shows "-".
        holder.txtViewAll.setText("-");
        if (!items.get(position).getCandidateAvailablity().equalsIgnoreCase("")) {
            if (items.get(position).getCandidateAvailablity().equalsIgnoreCase("1")) {
                holder.txtViewAll.setText(mContext.getString(R.string.availablity_all));
            } else if (items.get(position).getCandidateAvailablity().equalsIgnoreCase("2")) {
                holder.txtViewAll.setText(mContext.getString(R.string.availablity_two_week));
            } else if (items.get(position).getCandidateAvailablity().equalsIgnoreCase("3")) {
                holder.txtViewAll.setText(mContext.getString(R.string.availablity_four_week));
            } else if (items.get(position).getCandidateAvailablity().equalsIgnoreCase("4")) {
                holder.txtViewAll.setText(mContext.getString(R.string.availablity_eight_week));
            }
        }
        holder.txtViewJobType.setText("-");
        // Job type codes work the same way as availability: "1" full time, "2" part time, "3"
        // casual, "4" contract, and anything else keeps "-".
        if (!items.get(position).getJobType().equalsIgnoreCase("")) {

            if (items.get(position).getJobType().equalsIgnoreCase("1")) {
                holder.txtViewJobType.setText(mContext.getString(R.string.full_time));
            } else if (items.get(position).getJobType().equalsIgnoreCase("2")) {
                holder.txtViewJobType.setText(mContext.getString(R.string.part_time));
            } else if (items.get(position).getJobType().equalsIgnoreCase("3")) {
                holder.txtViewJobType.setText(mContext.getString(R.string.casual));
            } else if (items.get(position).getJobType().equalsIgnoreCase("4")) {
                holder.txtViewJobType.setText(mContext.getString(R.string.contract));
            }
        }
        holder.txtViewSalary.setText("-");
        if (!items.get(position).getSalary().equalsIgnoreCase("")) {
            // salary is stored in thousands
            int intSalary = (Integer.parseInt(items.get(position).getSalary())) * 1000;

            DecimalFormat format = new DecimalFormat("###,###");
            // Example: a stored "85" becomes 85000 and shows "$85,000". A stored "150" becomes
            // 150000, and only that exact value gets a trailing "+". A salary that is not numeric
            // makes parseInt throw while binding.
            if (intSalary == 150000) {
                holder.txtViewSalary.setText("$" + format.format(intSalary) + "+");
            } else {
                holder.txtViewSalary.setText("$" + format.format(intSalary));
            }
        }

        // A new listener is made on every bind and captures the position passed to that bind. It
        // hands this position to CreatePositionFragment under the key "position", with an
        // "isFromPositionSearchAdapter" entry whose value is its own key name.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("position", position);
                b.putString("isFromPositionSearchAdapter", "isFromPositionSearchAdapter");
                Fragment createPositionFragment = new CreatePositionFragment();
                createPositionFragment.setArguments(b);
                // The cast needs the adapter's Context to be a FragmentActivity; any other Context
                // throws ClassCastException on click.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                // The fragment replaces whatever is in R.id.container, and the transaction goes on
                // the back stack, so Back returns to this list.
                transaction.replace(R.id.container, createPositionFragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }



    /*
     * View holder for a position row; forwards row clicks to the adapter.
     * */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtViewCandiIdleRole;
        TextView txtViewCompanyName;
        TextView txtViewForLabel;
        TextView txtViewDateLabel;
        TextView txtViewDate;
        CharSequence defaultDateLabelText;
        ColorStateList defaultDateLabelColors;
        TextView txtViewLocation;
        TextView txtViewAll;
        TextView txtViewJobType;
        TextView txtViewSalary;
        Button btnEdit;
        /**
         * Back-reference used only to forward row clicks.
         */
        PositionSearchAdapter mAdapter;

        public DataObjectHolder(View v, PositionSearchAdapter adapter) {
            super(v);
            // The whole row view is the click target. The Edit button gets its own listener in
            // onBindViewHolder.
            v.setOnClickListener(this);
            mAdapter = adapter;
            txtViewCandiIdleRole = (TextView) v.findViewById(R.id.txtViewCandiIdleRole);
            txtViewCompanyName = (TextView) v.findViewById(R.id.txtViewCompanyName);
            txtViewForLabel = (TextView) v.findViewById(R.id.txtViewForLabel);
            txtViewDateLabel  = (TextView) v.findViewById(R.id.txtViewDateLabel);
            // Captured before any bind changes the label, so these hold the layout's own text and
            // color for onBindViewHolder to restore.
            defaultDateLabelText = txtViewDateLabel.getText();
            defaultDateLabelColors = txtViewDateLabel.getTextColors();
            txtViewDate = (TextView) v.findViewById(R.id.txtViewDate);
            txtViewLocation = (TextView) v.findViewById(R.id.txtViewLocation);
            txtViewAll = (TextView) v.findViewById(R.id.txtViewAll);
            txtViewJobType = (TextView) v.findViewById(R.id.txtViewJobType);
            txtViewSalary = (TextView) v.findViewById(R.id.txtViewSalary);
            btnEdit = (Button) v.findViewById(R.id.btnEdit);


            // Uses the adapter's static typeface, which the adapter constructor loads before any
            // holder exists.
            txtViewCandiIdleRole.setTypeface(typeface);
            txtViewCompanyName.setTypeface(typeface);
            txtViewForLabel.setTypeface(typeface);
            txtViewDateLabel.setTypeface(typeface);
            txtViewDate.setTypeface(typeface);
            txtViewLocation.setTypeface(typeface);
            txtViewAll.setTypeface(typeface);
            txtViewJobType.setTypeface(typeface);
            txtViewSalary.setTypeface(typeface);
            btnEdit.setTypeface(typeface);


        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this); // forward the row click to the adapter's listener

        }

    }

}
