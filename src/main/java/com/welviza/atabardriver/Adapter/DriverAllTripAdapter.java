/*
 * Binds a list of DriverAllTripFeed objects to trip rows and drives paging through
 * OnAllTripClickListener. The adapter reads the caller's list in place, so the caller appends the
 * next page to that same list and then calls updateItems, which reopens the paging guard and
 * redraws. Without a listener, rows still show but taps and paging do nothing.
 */
package com.welviza.atabardriver.Adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welviza.atabardriver.R;
import com.welviza.atabardriver.utils.DriverAllTripFeed;

import java.util.ArrayList;

/**
 * Rows of the driver's trips. A tap on a row opens it; showing the last row asks for the next
 * page, once per page, until updateItems reports that more trips arrived.
 */
public class DriverAllTripAdapter extends RecyclerView.Adapter<DriverAllTripAdapter.TripViewHolder> {

    /**
     * Callbacks to the screen: GoTripDetail gets the row's adapter position at tap time, and
     * scrollToLoad gets the number of the page to fetch, counting from 0.
     */
    public interface OnAllTripClickListener {
        void GoTripDetail(int position);

        void scrollToLoad(int currentPage);
    }

    Activity activity;
    ArrayList<DriverAllTripFeed> trips;
    OnAllTripClickListener listener;
    /**
     * Number of the next page to ask for; the post-increment below passes 0 on the first request,
     * then 1, 2 and so on.
     */
    int currentPage = 0;
    /**
     * Set when a page request goes out and cleared only by updateItems, so binding the last row
     * again does not ask twice.
     */
    boolean isLoading = false;

    public DriverAllTripAdapter(Activity activity, ArrayList<DriverAllTripFeed> trips, boolean remove, Bundle savedState) {
        this.activity = activity;
        this.trips = trips;
    }

    public void setOnAllTripItemClickListener(OnAllTripClickListener listener) {
        this.listener = listener;
    }

    public void updateItems() {
        isLoading = false;
        notifyDataSetChanged();
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TripViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_driver_trip, parent, false));
    }

    @Override
    public void onBindViewHolder(final TripViewHolder holder, int position) {
        DriverAllTripFeed trip = trips.get(position);
        holder.dateText.setText(trip.getPickupDateTime());
        // Status must be a whole number that indexes R.array.trip_status; for status "3" the entry
        // at index 3 is shown.
        holder.statusText.setText(activity.getResources().getStringArray(R.array.trip_status)[Integer.parseInt(trip.getStatus())]);
        holder.pickupText.setText(trip.getPickupArea());
        holder.dropText.setText(trip.getDropArea());
        holder.amountText.setText(trip.getAmount() + " " + activity.getResources().getString(R.string.money_txt));
        holder.kmText.setText(trip.getKm() + " " + activity.getResources().getString(R.string.km));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays right after rows shift.
                    listener.GoTripDetail(holder.getAdapterPosition());
                }
            }
        });
        // Example: with 10 trips, binding position 9 sends scrollToLoad(0) and currentPage becomes
        // 1; after the caller adds 10 more and calls updateItems, binding position 19 sends
        // scrollToLoad(1).
        if (position == trips.size() - 1 && !isLoading && listener != null) {
            isLoading = true;
            listener.scrollToLoad(currentPage++);
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, statusText, pickupText, dropText, amountText, kmText;

        TripViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_trip_date);
            statusText = itemView.findViewById(R.id.txt_trip_status);
            pickupText = itemView.findViewById(R.id.txt_trip_pickup);
            dropText = itemView.findViewById(R.id.txt_trip_drop);
            amountText = itemView.findViewById(R.id.txt_trip_amount);
            kmText = itemView.findViewById(R.id.txt_trip_km);
        }
    }
}
