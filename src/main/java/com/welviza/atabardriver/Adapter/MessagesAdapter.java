/*
 * Adapter for a RecyclerView of messages that reads the caller's list in place, so changes to that
 * list show once the caller notifies the adapter. Each row is inflated from row_message, its three
 * text views are looked up once in the holder, and they are refilled on every bind.
 */
package com.welviza.atabardriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welviza.atabardriver.R;
import com.welviza.atabardriver.utils.MessageObject;

import java.util.List;

/**
 * One row for each message: its title, text and date.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    List<MessageObject> messages;
    Context context;

    public MessagesAdapter(List<MessageObject> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row its layout params from
        // the RecyclerView without adding it twice.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageObject message = messages.get(position);
        holder.titleText.setText(message.getTitle());
        holder.messageText.setText(message.getMessage());
        holder.dateText.setText(message.getDate());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the row's views so findViewById runs only when a row is created, not each time a row
     * is recycled.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, messageText, dateText;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_message_title);
            messageText = itemView.findViewById(R.id.txt_message_text);
            dateText = itemView.findViewById(R.id.txt_message_date);
        }
    }
}
