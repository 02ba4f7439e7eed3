/*
 * Shows one image from a URL in the inflated layout using ImageLoader, and reports clicks with the
 * image's position. url, position and layoutId are set by newInstance, kept in onSaveInstanceState
 * and restored in onCreate. The click listener is held only in a field. onStringsLoaded can swap
 * the URL using the fragment's position in a list.
 */
package io.caldara.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;
import io.caldara.callback.StringListCallback;
import io.caldara.util.Logger;

import java.util.List;

public class ImageFragment extends Fragment implements View.OnClickListener, StringListCallback {

    private static final String URL_KEY = "url";

    private static final String LAYOUT_ID_KEY = "layoutId";

    private static final String POSITION_KEY = "position";

    /**
     * Fills fields directly without an arguments bundle. Only url, position and layoutId survive
     * recreation, through the saved state.
     */
    public static Fragment newInstance(String url, int position, int layoutId, OnImageClickListener clickListener) {
        ImageFragment f = new ImageFragment();

        f.url = url;
        f.position = position;
        f.layoutId = layoutId;
        f.clickListener = clickListener;

        return f;
    }

    private ImageLoader imageLoader;

    private String url;

    private ImageView imageView;

    private int layoutId;
    private int position;

    private OnImageClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL_KEY);
            // Falls back to the default header image layout when the key is missing.
            layoutId = savedInstanceState.getInt(LAYOUT_ID_KEY, R.layout.header_image_defalut);
            position = savedInstanceState.getInt(POSITION_KEY);
        }

        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        try {
            // The layout must contain an ImageView with id image. Any exception is logged and the
            // fragment gets no view.
            root = inflater.inflate(layoutId, null);
            imageView = (ImageView) root.findViewById(R.id.image);
            if (clickListener != null) {
                // The click handler is attached only when a listener was supplied.
                imageView.setOnClickListener(this);
            }
            imageLoader.displayImage(url, imageView);
        } catch (Exception e) {
            Logger.error(e);
            root = null;
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL_KEY, url);
        outState.putInt(LAYOUT_ID_KEY, layoutId);
        outState.putInt(POSITION_KEY, position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // Detaches the click handler so the old view no longer calls back into this fragment.
            imageView.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onImageClick(position);
        }
    }

    @Override
    public void onStringsLoaded(List<String> strings) {
        try {
            // An index past the end leaves the URL unchanged, for example position 3 with two
            // strings. If the view does not exist yet, the new URL is stored and shown by
            // onCreateView.
            if (position < strings.size()) {
                url = strings.get(position);
                if (imageLoader != null && imageView != null) {
                    imageLoader.displayImage(url, imageView);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public interface OnImageClickListener {
        public void onImageClick(int index);
    }
}
