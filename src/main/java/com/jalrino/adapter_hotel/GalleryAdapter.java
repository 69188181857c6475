/*
 * Binds GalleryModel items to rows through BaseQuickAdapter, filling each row's image view from
 * the file at the model's image path. The file is read into bytes and decoded to a bitmap on the
 * binding thread. updateData swaps the stored list and passes it to setNewData so the shown rows
 * are rebuilt.
 */
package com.jalrino.adapter_hotel;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;
import com.jalrino.model_hotel.GalleryModel;
import com.jalrino.tools.Utils;

import java.util.ArrayList;

public class GalleryAdapter extends BaseQuickAdapter<GalleryModel,BaseViewHolder> {
    private Context mContext;

    private ArrayList<GalleryModel> galleryModels;

    public GalleryAdapter(Activity context, int layoutId, ArrayList<GalleryModel> list) {
        super(layoutId, list);
        this.mContext = context;
        this.galleryModels = list;
    }

    @Override
    protected void convert(BaseViewHolder holder, GalleryModel model) {
        // With an empty path no bitmap is set, so a recycled row keeps the image it showed before.
        if (!Utils.isEmptyString(model.getImgPath())) {
            holder.setImageBitmap(R.id.ivGalleryImg, Utils.ByteToBitmap(Utils.getBytesFromPath(model.getImgPath())));
        }
    }

    public void updateData(ArrayList<GalleryModel> galleryModels) {
        this.galleryModels = galleryModels;
        setNewData(galleryModels);
    }
}
