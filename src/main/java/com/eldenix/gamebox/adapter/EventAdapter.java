/*
 * Shows a game's event list: each row inflates item_event, loads pic1 into the image with Glide
 * and shows the post title. Tapping the image passes the item's openurl and id to the listener
 * given at construction. The Context comes from the first parent seen in onCreateViewHolder and is
 * reused for later Glide loads. setData only swaps the backing list, so callers must notify the
 * RecyclerView themselves.
 */
package com.eldenix.gamebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.MessageNewsResult;

import java.util.List;

/**
 * 游戏详情——>活动界面adapter
 */

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {
    private List<MessageNewsResult.ListsBean> mBeans;
    private OnItemClickListener mListener;
    /**
     * Filled lazily in onCreateViewHolder, which always runs before any bind, so Glide has a
     * Context in onBindViewHolder.
     */
    private Context mContext;

    public EventAdapter(List<MessageNewsResult.ListsBean> data, OnItemClickListener listener) {
        mBeans = data;
        mListener = listener;
    }

    public void setData(List<MessageNewsResult.ListsBean> data) {
        mBeans = data;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        // An empty or null list binds nothing and leaves the holder as it is.
        if (mBeans == null || mBeans.isEmpty()) {
            return;
        }
        // Captured as final so the image's click listener reports this row's item, not whatever
        // the holder shows later.
        final MessageNewsResult.ListsBean listsBean = mBeans.get(position);
        if (listsBean == null) {
            return;
        }
        // The image and its click listener are set when pic1 is present and cleared otherwise, so
        // a recycled holder keeps neither the previous item's picture nor its listener.
        if (listsBean.getPic1() != null) {
            ImageView image = holder.image;
            // FIT_XY stretches the picture to fill the view, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(listsBean.getPic1()).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener must be non-null by the time the image is tapped.
                    mListener.onClick(listsBean.getOpenurl(), listsBean.getId());
                }
            });
        } else {
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.setOnClickListener(null);
        }
        // A null title leaves the title empty rather than the recycled holder's text.
        if (listsBean.getPost_title() != null) {
            holder.title.setText(listsBean.getPost_title());
        } else {
            holder.title.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // mBeans must not be null here, otherwise size() throws.
        return mBeans.size();
    }

    /**
     * Caches the image and title views once per inflated row so binds avoid repeated lookups.
     */
    class EventHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public EventHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.event_image);
            title = (TextView) itemView.findViewById(R.id.event_title);
        }
    }

    /**
     * Receives the tapped event's openurl and id.
     */
    public interface OnItemClickListener {
        public void onClick(String url, String id);
    }
}
