/*
 * Shows captured images from URI strings, where an empty string marks an add-photo tile, and can
 * show a delete checkbox on every tile.
 */
package com.jalrino.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;

import java.util.List;

public class ImageCaptureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int delPos;

    /**
     * Read on each bind, so a change shows only on rows bound again after it.
     */
    public boolean isDelete;

    public ImageCaptureAdapter(List<String> data) {
        super(R.layout.row_image_capture, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageView mIvImgCapt = helper.getView(R.id.ivImgCapt);
        if (item.isEmpty()) {
            mIvImgCapt.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_add_photo));
        } else {
            mIvImgCapt.setImageURI(Uri.parse(item));
        }

        if (isDelete) {
            helper.setVisible(R.id.ckDelete, true);
            // Checkbox taps go to the owner through the child-click callback.
            helper.addOnClickListener(R.id.ckDelete);
        } else {
            helper.setVisible(R.id.ckDelete, false);
        }

    }
}
