/*
 * Binds the trade photo grid: an item whose flag is 1 shows the default placeholder image with no
 * delete button, and any other item shows the picture at its path with a delete button.
 */
package com.eldenix.gamebox.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eldenix.gamebox.R;
import com.eldenix.gamebox.domain.DealsellPhotoBean;

import java.util.List;

/**
 * 交易上传照片适配器
 */

public class DealsellPhotoAdapter extends BaseQuickAdapter<DealsellPhotoBean,BaseViewHolder> {

    public DealsellPhotoAdapter(int layoutResId, List<DealsellPhotoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DealsellPhotoBean item) {
        // Only one clickable child is registered per row, so the child-click listener receives
        // image_photo for the placeholder and image_delete for a real photo.
        if (item.getFlag()==1){
            helper.setGone(R.id.image_delete,false);
            helper.setImageResource(R.id.image_photo,R.mipmap.deal_photo_default );
            helper.addOnClickListener(R.id.image_photo);
        }else {
            helper.setGone(R.id.image_delete,true);
            Glide.with(mContext).load(item.getPath()).into((ImageView)helper.getView(R.id.image_photo));
            helper.addOnClickListener(R.id.image_delete);
        }
    }
}
