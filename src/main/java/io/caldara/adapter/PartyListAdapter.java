/*
 * Binds parties one per list row and reports row taps to an ItemClickListener. Each row shows a
 * banner image, the party name, the club name and a countdown built from the hold time. The row
 * position is stored under tagKey on each bind and read back in onClick to fetch the party from
 * the same list.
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
import io.caldara.model.Party;
import io.caldara.util.CommonUtils;
import io.caldara.util.Logger;

import java.util.List;

/**
 * Parties adapter
 */
public class PartyListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A resource id used only as a View.setTag key for the row position.
     */
    private final int tagKey = R.drawable.icon_money;
    private Context context;
    private List<Party> parties;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ItemClickListener<Party> listener;

    public PartyListAdapter(Context context, List<Party> parties, ItemClickListener<Party> listener) {
        // Holding only the application context keeps the adapter from retaining the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.parties = parties;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return parties.size();
    }

    public Party getParty(int position) {
        return parties.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getParty(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and kept in the ViewHolder set as the row's plain
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_party, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            holder.name = (TextView) view.findViewById(R.id.line1Tv);
            holder.clubName = (TextView) view.findViewById(R.id.line2Tv);
            holder.countdown = (TextView) view.findViewById(R.id.line3Tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Party party = parties.get(position);
        // Reset to the placeholder first, so a recycled row shows it until the new banner loads,
        // or for good when the URL is null or empty.
        holder.icon.setImageResource(R.drawable.loading);
        String imageUrl = party.getBannerUrl();
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, holder.icon);
        }
        holder.name.setText(party.getName());
        // party.getClub() must be non-null; the countdown text comes from
        // CommonUtils.formatCountdownWithTime applied to the raw hold time.
        holder.clubName.setText(party.getClub().getName());
        holder.countdown.setText(CommonUtils.formatCountdownWithTime(party.getHoldTime()));

        view.setTag(tagKey, position);
        view.setOnClickListener(this);

        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView clubName;
        TextView countdown;
    }

    @Override
    public void onClick(View view) {
        try {
            Object tag = view.getTag(tagKey);
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                // Ignores positions past the end of a list that has shrunk since binding; any
                // exception is logged instead of reaching the click dispatcher.
                if (position < getCount()) {
                    Party party = parties.get(position);
                    if (listener != null) {
                        listener.onItemClick(party, view, position);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
