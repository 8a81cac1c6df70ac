/*
 * Turns the 21 face codes "[im_1]" to "[im_21]" into image spans. The constructor builds the code
 * table, looks up each drawable id by name and compiles one alternation pattern. replace() then
 * scans the text with that pattern and sets a span on each match.
 */
package com.garrotor.api.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情编解码：文本中的表情代码替换为表情图片。共21个表情，第n个(从1起)对应应用的drawable im_n。
 */
public class Xiao8Emoticon {

	private static final int FACE_COUNT = 21;

	/**
	 * 表情代码，按表情顺序：mXiao8Texts[i] 对应 im_(i+1)
	 */
	public String[] mXiao8Texts = new String[FACE_COUNT];

	private final Context context;
	private final int[] faceIds = new int[FACE_COUNT];
	private final Pattern pattern;

	public Xiao8Emoticon(Context context) {
		this.context = context;
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < FACE_COUNT; i++) {
			mXiao8Texts[i] = "[im_" + (i + 1) + "]";
			// getIdentifier gives 0 when the app has no drawable of that name, and replace() skips
			// such codes, so their text stays as written.
			faceIds[i] = context.getResources().getIdentifier("im_" + (i + 1), "drawable", context.getPackageName());
			if (i > 0)
				regex.append('|');
			// Pattern.quote keeps the brackets literal. Every code ends in "]", so "[im_1]" never
			// matches inside "[im_12]".
			regex.append(Pattern.quote(mXiao8Texts[i]));
		}
		pattern = Pattern.compile(regex.toString());
	}

	/**
	 * 返回把表情代码换成ImageSpan的文本，原有的span保留
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			for (int i = 0; i < FACE_COUNT; i++) {
				if (mXiao8Texts[i].equals(m.group()) && faceIds[i] != 0) {
					// For the text "ab[im_3]", the match runs from 2 to 8, so the image covers all
					// six characters of the code.
					builder.setSpan(new ImageSpan(context, faceIds[i]), m.start(), m.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return builder;
	}
}
