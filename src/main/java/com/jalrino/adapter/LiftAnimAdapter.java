/*
 * Lists lift floor labels, shows a person image on the row whose label matches its position, and
 * can play a walking animation on a given image view.
 */
package com.jalrino.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrino.app.R;

import java.util.List;

public class LiftAnimAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  private Context mContext;

    private List<String> list;
    public LiftAnimAdapter(Context context, List<String> data) {
        super(R.layout.row_lift, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Compares the row's label with its adapter position written in decimal, ignoring case:
        // label "3" at position 3 shows the image, while a label such as "G" never does.
        helper.setText(R.id.tvnumber,item);
        // A mismatch hides the image, so a recycled row does not keep it visible from an earlier
        // binding.
        if (String.valueOf(helper.getAdapterPosition()).equalsIgnoreCase(item)){
            helper.setVisible(R.id.ivLiftAnim,true);
        } else {
            helper.setVisible(R.id.ivLiftAnim,false);
        }
    }

    /**
     * Runs two animations at once: the frame animation of the person drawable, and a translation
     * loaded from an anim resource. The translation's duration is forced to 8000 ms whatever the
     * resource sets. The drawable resource must be an animation list, or the cast to
     * AnimationDrawable throws.
     */
    public void personAnimation(ImageView ivLiftAnim,boolean isLeftToRight) {
        // True uses r_person_auto with move_left; false uses l_person_auto with move_right.
        if (isLeftToRight) {
            ivLiftAnim.setImageDrawable(mContext.getResources().getDrawable(R.drawable.r_person_auto));
            AnimationDrawable frameAnimation = (AnimationDrawable) ivLiftAnim.getDrawable();
            frameAnimation.start();
            Animation leftToRightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_left);
            leftToRightAnimation.setDuration(8000);
            ivLiftAnim.startAnimation(leftToRightAnimation);
        } else {
            ivLiftAnim.setImageDrawable(mContext.getResources().getDrawable(R.drawable.l_person_auto));
            AnimationDrawable frameAnimation = (AnimationDrawable) ivLiftAnim.getDrawable();
            frameAnimation.start();
            Animation rightToLeftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_right);
            rightToLeftAnimation.setDuration(8000);
          ivLiftAnim.startAnimation(rightToLeftAnimation);
        }
    }






}
