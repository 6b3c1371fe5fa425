/*
 * Lists who claimed a red bag, one freshly inflated row per RedDetail with avatar, name and amount
 * in yuan. The best-luck badge depends on both the entry's flag and whether every bag has been
 * claimed.
 */
package com.rentalio.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.R;
import com.rentalio.mode.bean.RedDetail;
import com.rentalio.util.MoneyUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RedDetailAdapter extends InflatingListAdapter {
    private List<RedDetail> details;
    private ImageOptions imageOptions;
    /**
     * Claimed and total bag counts, fixed at construction.
     */
    private int showCount;
    private int totalCount;

    public RedDetailAdapter(Context context, List<RedDetail> details, int showCount, int totalCount) {
        super(context, details);
        this.details = details;
        this.showCount = showCount;
        this.totalCount = totalCount;
        imageOptions = new ImageOptions.Builder()
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.mipmap.red_default_head)
                .setLoadingDrawableId(R.mipmap.red_default_head)
                .build();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public View getView(int position) {
        RedDetail detail = details.get(position);
        // Inflated with a null parent on every call, so no view is reused and the root's own
        // layout params are dropped.
        View view = getInflater().inflate(R.layout.item_red, null);
        ImageView headicon = view.findViewById(R.id.headicon);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvNum = view.findViewById(R.id.tv_num);
        LinearLayout showLuck = view.findViewById(R.id.show_luck);
        x.image().bind(headicon,detail.getAvatar(),imageOptions);
        tvName.setText(detail.getName());
        tvNum.setText(MoneyUtil.formatMoney(detail.getMoney())+"元");
        //判断红包是否为手气最佳
        if (detail.getLuckdata() == 1 && showCount == totalCount) {
            // Shown only when luckdata is 1 and every bag is claimed: 5 of 5 shows it, 4 of 5
            // hides it.
            showLuck.setVisibility(View.VISIBLE);
        } else {
            showLuck.setVisibility(View.GONE);
        }
        return view;
    }
}
