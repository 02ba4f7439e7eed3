/*
 * Fills a paired text view and image view in one call.
 */
package io.caldara.callback;

import android.widget.ImageView;
import android.widget.TextView;

public interface ViewBinder
{
	public void bind(TextView txtView,ImageView imgView);
	
}
