/*
 * Binds a list of clubs to recycled list rows and passes row taps to an ItemClickListener. getView
 * fills each row from the club at its position and tags the row with that position under tagKey.
 * onClick reads the tag back and looks the club up again, so the listener receives whichever club
 * is at that index now.
 */
package io.caldara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;
import io.caldara.callback.ItemClickListener;
import io.caldara.model.Club;
import io.caldara.util.Logger;

import java.util.List;

/**
 * clubs adapter
 */
public class ClubAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * A resource id used only as a distinct View.setTag key, keeping the position tag apart from
     * the ViewHolder stored as the plain tag.
     */
    private final int tagKey = R.drawable.icon_refresh;
    private Context context;
    private List<Club> clubs;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ItemClickListener<Club> listener;

    public ClubAdapter(Context context, List<Club> clubs, ItemClickListener<Club> listener) {
        // Only the application context is kept, so the adapter does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.clubs = clubs;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return clubs.size();
    }

    public Club getClub(int position){
        return clubs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getClub(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A newly inflated row looks up its views once and stores them in a ViewHolder; a recycled
        // row reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_club, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.line1 = (TextView) view.findViewById(R.id.line1Tv);
            holder.line2 = (TextView) view.findViewById(R.id.line2Tv);
            holder.line3 = (TextView) view.findViewById(R.id.line3Tv);
            holder.line4 = (TextView) view.findViewById(R.id.line4Tv);
            holder.line5 = (TextView) view.findViewById(R.id.line5Tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Club club = clubs.get(position);
        // Set data
        holder.icon.setImageResource(R.drawable.loading);
        // The placeholder is set first, so a recycled row never keeps the previous club's picture;
        // with a null or empty URL the placeholder stays.
        String icon = club.getIndexImgUrl();
        if(icon != null && (!TextUtils.isEmpty(icon))){
            imageLoader.displayImage(icon, holder.icon);
        }
        holder.line1.setText(club.getName());
        // For example, a total of 12 gives "12人订过", and a per-capita value of 80 gives "80元/人均".
        holder.line2.setText(String.format("%d人订过", club.getTotalBooking()));
        holder.line3.setText(String.format("%d元/人均", club.getPerCapita()));
        holder.line4.setText(club.getArea());
        holder.line5.setText(club.getAddress());

        view.setTag(tagKey, position);
        // 设置点击监听器
        view.setOnClickListener(this);

        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView line1;
        TextView line2;
        TextView line3;
        TextView line4;
        TextView line5;
    }

    @Override
    public void onClick(View view) {
        try {
            Object tag = view.getTag(tagKey);
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                // Guards against the list having shrunk since the row was bound; any other failure
                // is caught and logged rather than thrown.
                if (position < getCount()) {
                    Club club = clubs.get(position);
                    if (listener != null) {
                        listener.onItemClick(club, view, position);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
