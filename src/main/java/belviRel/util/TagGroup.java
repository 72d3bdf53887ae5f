/*
 * A vertical LinearLayout that shows one TextView for each string given to setTags. Tapping a tag
 * removes its view and passes the tag's text to the listener's onDelete.
 */
package belviRel.util;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签组：每个标签一行，点击标签即删除它并通知 onDelete
 */
public class TagGroup extends LinearLayout {

	public interface OnTagChangeListener {
		void onAppend(TagGroup tagGroup, String tag);

		void onDelete(TagGroup tagGroup, String tag);
	}

	private OnTagChangeListener listener;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnTagChangeListener(OnTagChangeListener l) {
		listener = l;
	}

	public void setTags(List<String> tags) {
		// Old views are cleared first, so each call replaces the whole set instead of adding to
		// it.
		removeAllViews();
		for (final String tag : tags) {
			TextView tv = new TextView(getContext());
			tv.setText(tag);
			// Padding is given in raw pixels.
			tv.setPadding(8, 8, 8, 8);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the view is removed and the list passed to setTags stays as it was, so
					// the caller must update its own copy in onDelete.
					removeView(v);
					if (listener != null) {
						listener.onDelete(TagGroup.this, tag);
					}
				}
			});
			addView(tv);
		}
	}
}
