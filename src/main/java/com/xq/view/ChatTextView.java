/*
 * Finds emoticon codes in a chat message and builds one EmoticonSpan per recognised code, holding
 * its text offsets and bitmap frames. Animated codes are decoded frame by frame with FrameDecoder,
 * and static codes get a single bitmap. After the spans are rebuilt, an AnimationRunnable is
 * posted on the caller's Handler.
 */
package com.xq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xq.decoder.FrameDecoder;
import com.xq.util.EmoticonTable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextView extends TextView {
	/**
	 * One span per recognised code, in text order; rebuilt on every applyEmoticons call.
	 */
	ArrayList spans = null;
	String text;
	Handler handler;
	/**
	 * Kept so the next call can remove this pending post.
	 */
	private Runnable animationRunnable;

	public ChatTextView(Context context) {
		super(context);
		spans = new ArrayList();
	}

	public ChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spans = new ArrayList();
	}

	public ChatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spans = new ArrayList();
	}

	public final void applyEmoticons(Handler handler, String text) {
		Integer gif;
		// Drops the runnable posted for the previous text before the spans it uses are cleared.
		if (this.handler != null && animationRunnable != null) {
			this.handler.removeCallbacks(animationRunnable);
		}
		spans.clear();
		this.handler = handler;
		this.text = text;
			// Emoticon codes are a backslash followed by two characters
			Matcher matcher = Pattern.compile("\\\\..").matcher(text);
			// For example, "hi\ab!" matches "\ab" with start 2 and end 5.
			while (matcher.find()) {
				String group = matcher.group();
				// The animated table is checked first, so a code found in both tables gets the
				// animated version.
				gif = (Integer) EmoticonTable.gifIds.get(group);
				if (gif != null) {
					int i = gif;
					int start = matcher.start();
					int end = matcher.end();
					FrameDecoder frameDecoder = new FrameDecoder();
					 InputStream rawInputStream = getContext()
								.getResources().openRawResource(i);
				 frameDecoder.load(rawInputStream);
					EmoticonSpan span = new EmoticonSpan(this);
					span.frameIndex = 0;
					span.frameCount = frameDecoder.frameCount();
					span.start = start;
					span.end = end;
					span.frames.add(frameDecoder.firstFrame());
					// The first frame comes from firstFrame and the rest from nextFrame.
					for (int j = 1; j < frameDecoder.frameCount(); j++) {
						span.frames.add(frameDecoder.nextFrame());
					}
					span.duration = frameDecoder.delay();
					spans.add(span);
				} else {
					// A code in neither table gets no span.
					Integer image = (Integer) EmoticonTable.imageIds.get(group);
					if (image != null) {
						int i = image;
						int start = matcher.start();
						int end = matcher.end();
						 Bitmap bitmap=BitmapFactory.decodeResource(getContext().getResources(), i);
						 EmoticonSpan span = new EmoticonSpan(this);
						span.frameIndex = 0;
						span.frameCount = 1;
						span.start = start;
						span.end = end;
						// A static image has one frame with a fixed duration of 100.
						span.duration = 100;
					    span.frames.add(bitmap);
						spans.add(span);
						
					}
				}
			}
			animationRunnable = new AnimationRunnable(this);
			// The handler argument must be non-null.
			handler.post(animationRunnable);
	}

}
