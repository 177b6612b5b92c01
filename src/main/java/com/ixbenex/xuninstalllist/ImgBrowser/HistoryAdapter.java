/*
 * Binds a list of HistoryBean records to grid cells, each showing the image at the record's path
 * and the path as text. Tapping a cell starts ShowImgActivity with the cell's index and the flag.
 * That activity re-queries records by the flag and indexes the result with that position, so this
 * list has to come from the same query, in the same order.
 */
package com.ixbenex.xuninstalllist.ImgBrowser;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.R;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<HistoryBean> mList;
    /**
     * Record type passed on to ShowImgActivity so it loads the same list.
     */
    private String mFlag;

    public HistoryAdapter(Context context, List<HistoryBean> list, String flag) {
        mContext = context;
        mList = list;
        mFlag = flag;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate = View.inflate(mContext, R.layout.item_history, null);
        RoundedImageView idImg = inflate.findViewById(R.id.id_img);
        TextView idText = inflate.findViewById(R.id.id_text);
        HistoryBean historyBean = mList.get(position);
        // Skipping the memory cache and the disk cache makes every bind read the file again, so an
        // image rotated or cropped in place at the same path shows its new pixels instead of a
        // cached copy.
        RequestOptions mRequestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter();
        Glide.with(mContext).load(historyBean.getImgPath()).apply(mRequestOptions).into(idImg);
        idText.setText(historyBean.getImgPath());
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowImgActivity.class);
                // Index into this adapter's list, which ShowImgActivity uses to pick the first
                // page to show.
                intent.putExtra("position", position);
                intent.putExtra("flag", mFlag);
                mContext.startActivity(intent);
            }
        });
        return inflate;
    }
}
