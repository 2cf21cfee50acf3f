/*
 * Base RecyclerView adapter for a single item layout. It keeps its own list of beans, inflates the
 * layout for every holder, and passes each bean with its holder to the subclass's bindData.
 * Holders cache child views by id, so subclasses can chain setText and setImage calls. Item clicks
 * go to the overridable onItemViewClick along with the bound bean.
 */
package com.eldenix.gamebox.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * RecyclerView通用适配器
 * @param <T>
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder> {


    // 数据列表
    protected List<T> mData = new LinkedList<>();
    // 点击事件监听器
    protected OnItemClickListener mListener;
    // 资源id
    private int mItemLayoutRes;
    // 上下文，首次创建ViewHolder时获取
    protected Context mContext;

    public CommonRecyclerAdapter(Collection<T> data, int itemLayoutRes) {
        mItemLayoutRes = itemLayoutRes;
        // Elements are copied into the adapter's own list, so later changes to the passed
        // collection don't show up here. The data-changing methods below update only this list and
        // do not notify the RecyclerView.
        mData.addAll(data);
    }

    public void setData(Collection<T> data){
        mData.clear();
        mData.addAll(data);
    }

    public void addData(Collection<T> data){
        mData.addAll(data);
    }

    public void delete(T bean){
        // Removes only the first element that equals bean.
        mData.remove(bean);
    }

    public void clear(){
        mData.clear();
        mData = new LinkedList<>();
    }

    public int getSize(){
        return mData.size();
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent seen and reused for all later holders and
        // image loads.
        if(mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutRes, parent, false);
        return new CommonHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        final T bean = mData.get(position);
        // A null bean skips bindData, but the item still gets a click listener, which then passes
        // null to onItemViewClick.
        if (bean != null) {

            bindData(holder, bean);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(v, bean);
            }
        });

    }

    protected abstract void bindData(CommonHolder holder, T bean);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected void onItemViewClick(View v, T bean) {

    }

    public class CommonHolder<V extends View> extends RecyclerView.ViewHolder {

        private SparseArray<V> sparseArray = new SparseArray<>();

        private Context mContext;

        private View view;

        CommonHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            view = itemView;
        }


        private void addView(int id) {
            sparseArray.put(id, findViewById(id));
        }

        /**
         * Looks a view up once by id and caches it. A missing id caches null, so the next call
         * searches again.
         */
        public V getView(int id) {
            V v = sparseArray.get(id);
            if (v != null) {
                return v;
            } else {
                addView(id);
                return sparseArray.get(id);
            }
        }

        public CommonHolder setText(int id, String msg) {
            // The cached view is cast, so the id must belong to a TextView or a ClassCastException
            // follows.
            TextView textView= (TextView) getView(id);
            textView.setText(msg);
            return this;
        }

        public CommonHolder setImage(int id, int resource) {
            ImageView imageView = (ImageView) getView(id);
            imageView.setImageResource(resource);
            return this;
        }

        public CommonHolder setImage(int id, String url) {
            ImageView  imageView = (ImageView) getView(id);
            // Loads the url asynchronously with Glide, cropped to fill the view's bounds.
            Glide.with(mContext)
                    .load(url)
                    .centerCrop()
                    .into(imageView);
            return this;
        }
        protected V findViewById(int id) {
            return view.findViewById(id);
        }

    }

    public void setItemClickListener(OnItemClickListener listener){
        this.mListener=listener;
    }

    /**
     * 点击条目监听器
     */
    public interface OnItemClickListener{
        public void onClick(String path);
    }
}
