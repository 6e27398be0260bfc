package com.ixnolor.fishing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel whose content is shown or hidden each time its handle is tapped. The handle and the
 * content are child views named by the panel's handle and content attributes; the content starts
 * hidden.
 */
public class ExpandablePanel extends LinearLayout {

	public interface OnExpandListener {
		public void onExpand(View handle, View content);
		public void onCollapse(View handle, View content);
	}

	private final int handleId;
	private final int contentId;
	private View handle;
	private View content;
	private OnExpandListener listener;

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel);
		handleId = a.getResourceId(R.styleable.ExpandablePanel_handle, 0);
		contentId = a.getResourceId(R.styleable.ExpandablePanel_content, 0);
		a.recycle();
	}

	/**
	 * Child views exist only once inflation has finished, so the handle and content are looked up
	 * here and not in the constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		content.setVisibility(View.GONE);
		handle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Visibility is the only state kept. Anything but VISIBLE, INVISIBLE included,
				// counts as collapsed, so the tap expands.
				boolean expand = content.getVisibility() != View.VISIBLE;
				content.setVisibility(expand ? View.VISIBLE : View.GONE);
				// The listener is told after the visibility has changed. With no listener set, a
				// tap still toggles the content.
				if (listener != null) {
					if (expand) {
						listener.onExpand(handle, content);
					} else {
						listener.onCollapse(handle, content);
					}
				}
			}
		});
	}

	public void setOnExpandListener(OnExpandListener listener) {
		this.listener = listener;
	}
}
